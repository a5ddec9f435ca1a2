/*
 * Pairs a presenter, typed on this View, that loads one user's info by mid, merchant info with no
 * argument, and pages of that user's videos and likes by page index, with view callbacks that show
 * each result.
 */
package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.MerchantInfoBean;
import com.rennerio.frame.bean.UserInfoBean;
import com.rennerio.frame.bean.VideoListBean;

/**
 * 商家详情
 */
 public final class MerchantDetailContract {

    public interface Presenter extends BasePresenter<View> {
        void loadUserInfo(int mid);

        void loadMerchantInfo();

        void loadUserVideos(int pageIndex, int mid);

        void loadUserLikes(int pageIndex, int mid);

    }

    public interface View extends BaseView {

        void showVideos(VideoListBean videos);

        void showMoreVideos(VideoListBean videos);

        void showMerchantInfo(MerchantInfoBean infoBean);

        void showUserInfo(UserInfoBean userInfoBean);

    }

}
