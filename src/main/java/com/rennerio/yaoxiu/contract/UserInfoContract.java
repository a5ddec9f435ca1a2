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
        void setView(View2 view);

    }

    /**
     * Carries both profile data and the outcome of adding a comment.
     */
    public interface View2 extends BaseView {

        void showUserInfo(UserInfoBean userInfoBean);

        void showCommentAdded(CommentAddBean commentAddBean);

        /**
         * Raw result string parsed by the view; callers must handle JSONException.
         */
        void showCommentAddResult(String result) throws JSONException;
    }

}
