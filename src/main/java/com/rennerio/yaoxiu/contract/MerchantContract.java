/*
 * Declares what a merchant-list view receives: a first page of merchants, later pages through
 * showMoreMerchants, and banner data; the presenter declares no methods beyond BasePresenter.
 */
package com.rennerio.yaoxiu.contract;

import com.rennerio.frame.base.BasePresenter;
import com.rennerio.frame.base.BaseView;
import com.rennerio.frame.bean.BusinessBannerBean;
import com.rennerio.frame.bean.MerchantListBean;

/**
 * 商家列表分类
 */
 public final class MerchantContract {

    public interface Presenter extends BasePresenter {

    }

    public interface View extends BaseView {

        void showMoreMerchants(MerchantListBean merchantListBean);

        void showMerchants(MerchantListBean merchantListBean);

        void showBanner(BusinessBannerBean bannerBean);
    }

}
