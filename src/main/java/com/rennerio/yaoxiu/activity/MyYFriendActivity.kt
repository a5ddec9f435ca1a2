/*
 * Builds a friend-list screen with a toolbar titled from the stored "userName" value, a two-tab
 * ViewPager2 and a friend-count label. initView creates the presenter, fills the tab titles and
 * asks for direct friends at 0, then wires the pager and tab strip. Among the view callbacks, only
 * showMessage and showMoreFollows do any work; the others are empty.
 */
package com.rennerio.yaoxiu.activity

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayoutMediator
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.FansListBean
import com.rennerio.frame.bean.FollowListBean
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.TabPagerAdapter
import com.rennerio.yaoxiu.contract.FollowContract
import com.rennerio.yaoxiu.presenter.FollowPresenterImpl
import kotlinx.android.synthetic.main.activity_myfriend_list.*
import org.jetbrains.anko.sdk27.coroutines.onClick

@Route(path = "/frame/myyfriend")
class MyYFriendActivity : BaseActivity(), FollowContract.View {

    private lateinit var mPresenter: FollowPresenterImpl
    /**
     * Holds the last count given to showMoreFollows; it is never read back.
     */
    private var friendCount: Int = 0

    private var tabTitles: MutableList<String> = mutableListOf()

    override fun getLayoutID(): Int = R.layout.activity_myfriend_list

    override fun initData() {
    }

    override fun showLoadingFailedView() {
    }

    override fun showNetErrorView() {
    }

    override fun showDataEmptyView() {
    }

    override fun initView() {
        // The presenter must be created before initTabs runs, since that method calls it and an
        // unset lateinit property would throw.
        mPresenter = FollowPresenterImpl(this)
        initTitle()
        initTabs()
        ARouter.getInstance().inject(this)
        vpList.adapter = TabPagerAdapter(this)
        vpList.setCurrentItem(0)
        vpList.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // Tab i takes its label from tabTitles[i], so the titles must be added before attach; a
        // page count above two would index past the list and throw.
        TabLayoutMediator(mTab1, vpList) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }

    private fun initTabs() {
        tabTitles.add("直接吆友")
        tabTitles.add("间接吆友")
        mPresenter.loadDirectFriends(0)
    }

    /**
     * 初始化toolbar.
     */
    private fun initTitle() {
        commonTitle.setTvTitleText(SPHelper.getInstance().getString("userName"))
        commonTitle.setDividingLineVisiable(View.VISIBLE)
        // ivBack is nullable; when it is null, no back handler is set.
        commonTitle.ivBack?.onClick { finish() }
    }

    override fun showLoadingDialog() {
    }

    override fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }

    override fun showFans(data: FansListBean) {
    }

    override fun showFollows(data: FollowListBean) {
    }

    override fun showMoreFollows(data: FollowListBean) {
        // For example, a count of 12 puts "12" in the label.
        friendCount = data.count
        tv_yycount.text = friendCount.toString()
    }

    override fun dismissLoadingDialog() {
    }
}
