/*
 * Pairs a presenter that is handed its view through setView with a view that receives user info,
 * an update result typed as CommentAddBean, and a raw upload string.
 */
package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.CommentAddBean;
import com.rennerio.frame.bean.UserInfoBean;

import org.json.JSONException;

/**
 * 查看用户信息
 */
 public final class UserInfoContract {

    public interface Presenter extends BasePresenter {
        void setView(View view);

    }

    /**
     * Carries both profile data and the outcome of updating it.
     */
    public interface View extends BaseView {

        void showUserInfo(UserInfoBean userInfoBean);

        void showUserInfoUpdated(CommentAddBean commentAddBean);

        /**
         * The upload result comes as an unparsed string, so implementations may throw
         * JSONException while reading it.
         */
        void showUploadResult(String result) throws JSONException;
    }

}
