/*
 * Shows the signed-in user's profile. It asks the presenter for user info using the id stored
 * under "userId", or 0 when that is absent, and showUserInfo then fills the header, sets click
 * routes and rebuilds the two-tab pager. Reloads come from onResume, onHiddenChanged,
 * visibility-hint changes after onCreate, a local "com.fabu" broadcast carrying "success", and an
 * EventBus CommonMsgBean whose value is "followsuccess". The shop button can lead to
 * showMerchantInfo, which either shows a toast or opens a four-choice dialog that starts the
 * recorder or the join chooser. initView must run before any reload because it creates mPresenter.
 */
package com.rennerio.yaoxiu.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.liteav.demo.videojoiner.TCVideoJoinChooseActivity
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity
import com.rennerio.frame.base.BaseFragment
import com.rennerio.frame.bean.CommonMsgBean
import com.rennerio.frame.bean.MerchantInfoBean
import com.rennerio.frame.bean.UserInfoBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.bean.VideoStateBean
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.PagerFragmentAdapter
import com.rennerio.yaoxiu.contract.MerchantDetailContract
import com.rennerio.yaoxiu.presenter.ProfilePresenterImpl
import kotlinx.android.synthetic.main.fragment_mine_content.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick

class MineFragment : BaseFragment(), MerchantDetailContract.View {
    //是否发布成功
    private var publishResult: String? = null
    private lateinit var mPresenter: ProfilePresenterImpl
    private lateinit var titleView: TextView
    private val tabTitles = ArrayList<String>()
    /**
     * Null until the first showUserInfo, which replaces it on every load.
     */
    private var mediator: TabLayoutMediator? = null
    /**
     * Holds the listener added by the latest showUserInfo so the next load can remove it.
     */
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null
    /**
     * Set only in onCreate, so a visibility hint that arrives before creation does not trigger a
     * reload.
     */
    private var created = false

    override fun dismissLoadingDialog() {

    }

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_mine_content
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (created) {
            mPresenter.loadUserInfo(SPHelper.getInstance().getInt("userId", 0))
        }
    }

    override fun showNetErrorView() {

    }

    override fun showMessage(msg: String) {

    }

    override fun showDataEmptyView() {

    }

    override fun showLoadingFailedView() {

    }

    override fun showLoadingDialog() {

    }

    override fun initData() {
    }

    override fun initView() {
        // Paired with the guarded unregister in onDestroy, so refreshData receives events for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this)
        //注册Local广播接收器
        val intentFilter = IntentFilter("com.fabu")
        // Through LocalBroadcastManager, only in-process broadcasts with action "com.fabu" reach
        // publishReceiver.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(publishReceiver, intentFilter)
        ivSet.onClick {
            ARouter.getInstance().build("/frame/setting").navigation()
        }
        titleView = view?.findViewById<View>(R.id.tvTitleName) as TextView
        // Every loadUserInfo call in this class relies on this assignment having run.
        mPresenter = ProfilePresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(publishReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // hidden is not checked, so the fragment reloads both when it is hidden and when it is
        // shown.
        mPresenter.loadUserInfo(SPHelper.getInstance().getInt("userId", 0))
        super.onHiddenChanged(hidden)
    }

    override fun showUserInfo(data: UserInfoBean) {
        //头像
        val iconUrl = data.data.user_head_img
        // A null or empty head image URL falls back to a fixed default image.
        if (iconUrl.isNullOrEmpty()) {
            GlideImageManager.loadImage(activity!!, "http://b-ssl.duitang.com/uploads/item/201410/09/20141009224754_AswrQ.jpeg", ivAvatar)
        } else {
            GlideImageManager.loadImage(activity!!, iconUrl, ivAvatar)
        }
        //昵称
        tvName.text = data.data.user_nick_name
        SPHelper.getInstance().put("userName", data.data.user_name)
        tvId.text = "吆秀号:" + data.data.user_yx_no
        // A user_sex of 0 selects ic_famale, and any other value selects ic_male.
        val sexIcon: Int = if (data.data.user_sex == 0) {
            R.mipmap.ic_famale
        } else {
            R.mipmap.ic_male
        }
        ivSex.setImageDrawable(ContextCompat.getDrawable(activity!!, sexIcon))
        // With no province the text is empty; otherwise it is province and city joined by a dot,
        // so "A" and "B" give "A.B".
        tvAgeAndAddress.text = if (data.data.user_address_province.isNullOrEmpty()) {
            ""
        } else {
            data.data.user_address_province + "." + data.data.user_address_city
        }
        tvUserInfo.text = data.data.user_introduction
        tvPriseCount.text = data.data.count_belike
        // count_fans goes through toString, while count_belike and count_followed are assigned as
        // they are.
        tvFollowCount.text = data.data.count_fans.toString()
        // The click listeners are set again on each load and replace the ones from the previous
        // load.
        rl_yy.onClick {
            ARouter.getInstance().build("/frame/myyfriend").navigation()
        }
        llFansArea.onClick {
            ARouter.getInstance().build("/frame/follow").navigation()
        }
        llFollowArea.onClick {
            // Opens the same route as the fans area but passes currentitem 1.
            ARouter.getInstance().build("/frame/follow").withInt("currentitem", 1).navigation()
        }
        //跳转到消息中心
        tvMsg.onClick {
            ARouter.getInstance().build("/frame/message").navigation()
        }
        tvFocusCount.text = data.data.count_followed
        //跳转到商家认证页面
        tvShopDetail.onClick {
            // The lambda captures this load's data. When is_merchant is 1, the presenter's result
            // comes back through showMerchantInfo.
            when (data.data.is_merchant) {
                //0不是商家 1是商家
                1 ->
                    mPresenter.loadMerchantInfo()
                else -> {
                    ARouter.getInstance().build("/frame/merchantverify").navigation()
                }
            }
        }
        // The listener of the last reload goes, so one listener shows the title.
        appBarLayout.removeOnOffsetChangedListener(offsetListener)
        offsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (Math.abs(verticalOffset) > 100) {//设置滑动到那个位置时开始显示
                tvTitleName.text = data.data.user_nick_name
                tvTitleName.visibility = View.VISIBLE
            } else {
                tvTitleName.visibility = View.GONE
            }
        }
        appBarLayout.addOnOffsetChangedListener(offsetListener)
        tabTitles.clear()
        // These titles, such as "作品 12", are read by the mediator's strategy at positions 0 and 1,
        // so they must be filled before attach.
        tabTitles.add("作品 " + data.data.video_list_count)
        tabTitles.add("喜欢 " + data.data.like_list_count)
        // New pages reload both grids; the pager stays on the tab the user is on.
        val shown = vpMine.currentItem
        vpMine.apply {
            // Each load builds a new adapter for the stored user id.
            adapter = PagerFragmentAdapter(this@MineFragment, SPHelper.getInstance().getInt("userId", 0))
            // shown was read before the adapter was replaced. Passing false moves to it without
            // animation.
            setCurrentItem(shown, false)
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
        }
        // The mediator of the last reload lets go of the tabs before a new one builds them.
        mediator?.detach()
        mediator = TabLayoutMediator(tabLayout, vpMine, TabLayoutMediator.TabConfigurationStrategy { tab, position -> tab.text = tabTitles[position] })
        mediator?.attach()
        // The icon is set after attach because attach is what creates the tabs; only the first tab
        // gets it.
        tabLayout.getTabAt(0)?.setIcon(R.drawable.selector_message)
    }

    private var publishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra is null when absent, and only the exact string "success" triggers a
            // reload.
            publishResult = intent.getStringExtra("fabu")
            if ("success" == publishResult) {
                mPresenter.loadUserInfo(SPHelper.getInstance().getInt("userId", 0))
            }
        }
    }

    private fun showPublishDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("选择")
        val items = arrayOf<CharSequence>("录制视频", "视频拼接", "视频上传", "图片转场")
        // This mirrors the dialog's default checked item 0; SingleChoiceListener keeps it in step
        // with taps.
        val selected = booleanArrayOf(true, false, false, false)
        builder.setSingleChoiceItems(items, 0, SingleChoiceListener(selected))
        builder.setNegativeButton("取消", DismissClickListener)
        // The "merchant_publish" flag is stored before either screen is launched.
        builder.setPositiveButton("确定") { dialog, which ->
            SPHelper.getInstance().put("merchant_publish", true)
            // picked ends as the index of the last true entry. With "图片转场" picked, it is 3, and TYPE 3
            // is passed to the join chooser. Index 0 always opens the recorder instead.
            var picked = 0
            for (i in selected.indices) {
                if (selected[i]) picked = i
            }
            if (picked == 0) {
                openRecorder()
            } else {
                openJoinChooser(picked)
            }
        }
        builder.create().show()
    }

    private fun openJoinChooser(type: Int) {
        val intent = Intent(activity, TCVideoJoinChooseActivity::class.java)
        // The type passed here is 1, 2 or 3, because index 0 goes to the recorder instead.
        intent.putExtra("TYPE", type)
        startActivity(intent)
    }

    private fun openRecorder() {
        val intent = Intent(activity, TCVideoRecordActivity::class.java)
        startActivity(intent)
    }

    override fun showMerchantInfo(data: MerchantInfoBean) {
        // Status 0, and any value other than -1 or 1, opens the publish dialog.
        when (data.data.approve_status) {
            //0未申请,1待审核,-1已驳回
            -1 -> ToastUtils.show("信息已驳回")
            1 -> ToastUtils.show("信息审核中,请稍等...")
            else -> {
                showPublishDialog()
            }
        }
    }

    override fun showMoreVideos(data: VideoListBean) {
    }

    override fun showVideos(data: VideoListBean) {
    }

    override fun onResume() {
        super.onResume()
        // Posts false when the fragment is neither hidden nor flagged invisible, and true
        // otherwise; a reload follows in both cases.
        if (!isHidden && userVisibleHint) {
            EventBus.getDefault().post(VideoStateBean(false, 0))
        } else {
            EventBus.getDefault().post(VideoStateBean(true, 0))
        }
        mPresenter.loadUserInfo(SPHelper.getInstance().getInt("userId", 0))
    }

    @Subscribe
    fun refreshData(data: CommonMsgBean) {
        // Any other value is ignored.
        if ("followsuccess" == data.value) {
            mPresenter.loadUserInfo(SPHelper.getInstance().getInt("userId", 0))
        }
    }

    /**
     * Clears every entry and then sets the tapped one, so exactly one entry is true at index
     * which.
     */
    private class SingleChoiceListener internal constructor(private val selected: BooleanArray) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            for (i in selected.indices) {
                selected[i] = false
            }
            selected[which] = true
        }
    }

    /**
     * One shared instance serves every dialog, since it keeps no state.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
