package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.MerchantCertifyBean;

import org.json.JSONException;

 public final class CertifyContract {

    public interface Presenter extends BasePresenter {
        void setView(View view);

    }

    /**
     * The image upload's answer arrives as a raw string that the view parses.
     */
    public interface View extends BaseView {

        void showCertify(MerchantCertifyBean bean);

        /**
         * Callers must catch or declare JSONException because the view parses the string here.
         */
        void showUploadResult(String result) throws JSONException;
    }

}
