/*
 * Declares the callbacks through which a view receives a first page of follows, later pages of
 * follows, and a fans list; the presenter adds nothing to BasePresenter.
 */
package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.FansListBean;
import com.rennerio.frame.bean.FollowListBean;

/**
 * 用户关注及粉丝
 */
 public final class FollowContract {

    public interface Presenter extends BasePresenter {

    }

    public interface View extends BaseView {

        void showFollows(FollowListBean followListBean);

        void showMoreFollows(FollowListBean followListBean);

        void showFans(FansListBean beans);

    }

}
