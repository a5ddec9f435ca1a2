/*
 * Shows a two-tab pager of follow-related lists, with the toolbar title set to the stored user
 * name. The title labels must be filled before the tab mediator attaches, because each tab takes
 * its label from this list by position. The pager can open on a page chosen by the caller through
 * an intent extra.
 */
package com.rennerio.yaoxiu.activity

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.TabFragmentAdapter
import kotlinx.android.synthetic.main.activity_follow_list.*
import org.jetbrains.anko.sdk27.coroutines.onClick

@Route(path = "/frame/follow")
class FollowListActivity : BaseActivity() {

    /**
     * Labels in tab order: index 0 is the first tab, index 1 the second.
     */
    private val titles = mutableListOf<String>()

    override fun getLayoutID() = R.layout.activity_follow_list

    override fun initView() {
        initTitle()
        // Must run before attach below, which reads titles[position] for each tab.
        initTitles()
        ARouter.getInstance().inject(this)
        vpList.adapter = TabFragmentAdapter(this)
        // Opens on the page index passed as "currentitem", or on page 0 when the extra is absent.
        vpList.setCurrentItem(intent.getIntExtra("currentitem", 0))
        vpList.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        TabLayoutMediator(mTab, vpList, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.setText(titles[position])
            }
        }).attach()
    }

    override fun initData() {
    }

    private fun initTitles() {
        titles.add("关注")
        titles.add("粉丝")
    }

    private fun initTitle() {
        // The title text is read from shared preferences under "userName".
        commonTitle.setTvTitleText(SPHelper.getInstance().getString("userName"))
        commonTitle.setDividingLineVisiable(View.VISIBLE)
        commonTitle.ivBack?.onClick {
            finish()
        }
    }
}
