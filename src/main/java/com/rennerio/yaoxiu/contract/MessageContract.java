package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.MessageBean;
import com.rennerio.frame.bean.SysMessageBean;

/**
 * 消息
 */
 public final class MessageContract {

    /**
     * Beyond BasePresenter, declares setView, which hands it the view that shows the messages.
     */
    public interface Presenter extends BasePresenter {
        void setView(View view);

    }

    /**
     * System messages and ordinary messages use separate bean types and callbacks.
     */
    public interface View extends BaseView {

        void showSysMessages(SysMessageBean sysMessageBean);

        void showMessages(MessageBean messageBean);
    }

}
