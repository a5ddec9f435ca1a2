package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.MerchantListBean;
import com.rennerio.frame.bean.VideoListBean;

/**
 * 商家视频
 */
 public final class MerchantVideoContract {

    /**
     * Beyond BasePresenter, declares the video search and the merchant search of a city.
     */
    public interface Presenter extends BasePresenter<View> {
        void searchVideos(String content, int page);

        void loadMerchants(String city, String content, int page);

    }

    /**
     * Videos and merchants arrive independently, so either may come first.
     */
    public interface View extends BaseView {

        void showVideos(VideoListBean videos);

        void showMerchants(MerchantListBean merchants);

    }

}
