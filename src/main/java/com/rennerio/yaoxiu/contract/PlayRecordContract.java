package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.VideoPlayRecoderBean;

/**
 * 观看记录
 */
 public final class PlayRecordContract {

    /**
     * Beyond BasePresenter, declares setView, which hands it the view that shows the play records.
     */
    public interface Presenter extends BasePresenter {
        void setView(View view);

    }

    public interface View extends BaseView {

        /**
         * The whole play record list arrives in one callback.
         */
        void showPlayRecords(VideoPlayRecoderBean bean);

    }

}
