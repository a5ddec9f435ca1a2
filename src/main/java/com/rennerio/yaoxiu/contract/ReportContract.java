/*
 * Pairs a presenter that loads the report list and submits a report for a video and user with a
 * reason type and text, with a view that receives both results.
 */
package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.ReportListBean;
import com.rennerio.frame.bean.ReportSubmitBean;

/**
 * 举报
 */
 public final class ReportContract {

    public interface Presenter extends BasePresenter<View> {
        void loadReports();

        void submitReport(int videoId, int userId, int reasonType, String content);

    }

    public interface View extends BaseView {

        void showReportSubmitted(ReportSubmitBean reportSubmitBean);

        void showReportList(ReportListBean reportListBean);

    }

}
