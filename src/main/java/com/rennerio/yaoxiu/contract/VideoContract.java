/*
 * Declares a view that receives a first page of videos and later pages through showMoreVideos; the
 * presenter adds nothing to BasePresenter.
 */
package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.VideoListBean;

 public final class VideoContract {

    public interface Presenter extends BasePresenter {

    }

    public interface View extends BaseView {
        void showVideos(VideoListBean videoListBean);

        void showMoreVideos(VideoListBean videoListBean);
    }

}
