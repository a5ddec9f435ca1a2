/*
 * Declares the view callbacks a comment screen receives: a whole list, a refresh call, and a page
 * given as two lists plus an int type.
 */
package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.CommentListBean;

/**
 * 评论
 */
 public final class CommentContract {

    public interface Presenter extends BasePresenter {

    }

    public interface View extends BaseView {

        void showComments(CommentListBean list);

        void refresh();

        void showCommentsPage(CommentListBean noPinnedList, CommentListBean pinnedList, int type);

    }

}
