/*
 * Shows another user's profile. initData reads the target id from the launching intent and creates
 * the profile presenter. initView asks that presenter to load the profile, and the result arrives
 * in showUserInfo, which fills the header, wires the buttons and builds two tabs over a
 * ViewPager2. The follow button calls followUser or unfollowUser, which post the same request type
 * with "add" or "del" on the IO thread. The label and the followed flag are updated on the main
 * thread only when the server reports success.
 */
package com.rennerio.yaoxiu.activity

import android.content.Intent
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.FollowBean
import com.rennerio.frame.bean.MerchantInfoBean
import com.rennerio.frame.bean.UserInfoBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.bean.request.FollowRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.img.GlideImageManager
import com.rennerio.frame.utils.SPHelper
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.contract.MerchantDetailContract
import com.rennerio.yaoxiu.fragment.UserVideoPagerAdapter
import com.rennerio.yaoxiu.presenter.ProfilePresenterImpl

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_info.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Registered with ARouter under this path so other screens can open it by path; launchers pass the
 * target user as the Int extra "userId".
 */
@Route(path = "/frame/userinfo")
class UserInfoActivity : BaseActivity(),
    MerchantDetailContract.View {
    override fun getLayoutID(): Int = R.layout.activity_user_info

    /**
     * Stays 0 when the extra is missing; the same id is used for the profile load, the video pager
     * and both follow requests.
     */
    private var userId: Int = 0
    private lateinit var userPresenter: ProfilePresenterImpl

    /**
     * Counts arrive as strings; an empty string means the matching tab title gets no number
     * appended.
     */
    private var videoListCount = ""
    private var likeListCount = ""
    /**
     * Tracks whether the viewer follows this user. It is set from status_followed on load and
     * changed afterwards only by a successful follow or unfollow response. The button click reads
     * it to pick which request to send.
     */
    private var followed = true


    /**
     * Holds one title per pager position for the tab mediator; each showUserInfo call appends two
     * entries.
     */
    private val tabTitles: MutableList<String> = ArrayList()
    override fun initData() {
        userId = intent.getIntExtra("userId", 0)
        // initView calls the presenter created here, so initData must run first or the lateinit
        // access throws.
        userPresenter = ProfilePresenterImpl(this)
    }

    override fun initView() {
        // The profile comes back later through showUserInfo.
        userPresenter.loadUserInfo(userId)
    }

    /**
     * These view callbacks have empty bodies, so loading, message, empty and error states change
     * nothing on this screen.
     */
    override fun showLoadingDialog() {
    }

    override fun dismissLoadingDialog() {
    }

    override fun showMessage(msg: String) {
    }

    override fun showDataEmptyView() {
    }

    override fun showNetErrorView() {
    }

    override fun showLoadingFailedView() {
    }

    override fun showMerchantInfo(data: MerchantInfoBean) {
    }

    /**
     * A null or empty head image falls back to a fixed image address; otherwise the user's own
     * image is loaded.
     */
    override fun showUserInfo(data: UserInfoBean) {
        if (data.data.user_head_img.isNullOrEmpty()) {
            GlideImageManager.loadImage(
                this,
                "http://b-ssl.duitang.com/uploads/item/201410/09/20141009224754_AswrQ.jpeg",
                ivAvatar
            )
        } else {
            GlideImageManager.loadImage(this, data.data.user_head_img, ivAvatar)
        }
        tvName.text = data.data.user_name
        tvId.text = "吆秀号:${data.data.user_yx_no}"
        tvMsg.text = "消息"
        // A status_followed of 1 means already followed, so the label offers unfollow; any other
        // value offers follow.
        tvShopDetail.text = if (data.data.status_followed == 1) {
            followed = true
            "取消关注"
        } else {
            followed = false
            "关注"
        }
        // Opens the chat route, passing the user's name as the target id and the nick name as the
        // conversation title.
        tvMsg.onClick {
            ARouter.getInstance().build("/frame/chat")
                .withString(
                    "targetId",
                    data.data.user_name
                )
                .withString("conv_title", data.data.user_nick_name)
                .withString("targetAppKey", "YOUR_MESSAGE_APP_KEY")
                .navigation()
        }
        // Starts MainActivity with extra id 3 and then finishes this screen.
        ivAvatar.onClick {
            val intent = Intent(this@UserInfoActivity, MainActivity::class.java)
            intent.putExtra("id", 3)
            startActivity(intent)
            finish()
        }
        // followed true sends an unfollow request and false sends a follow request; the final
        // label and flag are set only in the success callbacks.
        tvShopDetail.onClick {
            if (followed) {
                tvShopDetail.text = "取消关注"
                unfollowUser(userId)
            } else {
                tvShopDetail.text = "关注"
                followUser(userId)
            }
        }
        // user_sex 0 selects the female icon; every other value selects the male icon.
        ivSex.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                if (data.data.user_sex == 0) R.mipmap.ic_famale else R.mipmap.ic_male
            )
        )

        val userAddressProvince = data.data.user_address_province
        // With no province the line is blank; otherwise province A and city B show as "A.B".
        if (userAddressProvince.isNullOrEmpty()) {
            tvAgeAndAddress.text = ""
        } else {
            tvAgeAndAddress.text =
                "${data.data.user_address_province}.${data.data.user_address_city}"
        }

        tvUserInfo.text = data.data.user_introduction//个人简介
        tvPriseCount.text = data.data.count_belike//获赞数量
        tvFollowCount.text = data.data.count_fans.toString()//粉丝数量
        tvFocusCount.text = data.data.count_like//喜欢数量
        videoListCount = data.data.video_list_count//作品数量
        likeListCount = data.data.like_list_count//喜欢列表的数量

        // For example, a count of "12" appends 12 to the works title, while an empty count leaves
        // the bare title.
        if (videoListCount.isEmpty()) {
            tabTitles.add("作品")
        } else {
            tabTitles.add("作品${videoListCount}")
        }

        if (likeListCount.isEmpty()) {
            tabTitles.add("喜欢")
        } else {
            tabTitles.add("喜欢${likeListCount}")
        }
        //初始化ViewPager2
        vpMine.adapter = UserVideoPagerAdapter(this@UserInfoActivity, userId)
        // Page 0 matches the first title added above.
        vpMine.currentItem = 0
        vpMine.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        //初始化TabLayout
        TabLayoutMediator(
            tabLayout,
            vpMine,
            object : TabLayoutMediator.TabConfigurationStrategy {
                // The position indexes tabTitles, so it must stay below the number of titles
                // added.
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.setText(tabTitles[position])
                }
            }).attach()

    }

    override fun showVideos(data: VideoListBean) {
    }

    override fun showMoreVideos(data: VideoListBean) {
    }

    private fun followUser(targetId: Int) {
        // The token and the viewer's id come from SPHelper, with defaults of "" and 0.
        val token: String = SPHelper.getInstance().getString("token", "")!!
        val myUserId: Int = SPHelper.getInstance().getInt("userId", 0)
        val data = FollowRequestBean.Data(myUserId, targetId)
        // The action "add" is sent to the same follow endpoint that unfollowUser calls with "del".
        val followRequest = FollowRequestBean(token, "add", data)
        RetrofitManager.getInstance().apiService
            .follow(followRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FollowBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: FollowBean) {
                    // Success needs status 200 and non-null data; otherwise the label and the flag
                    // stay unchanged, and errors are ignored.
                    if (t.status == 200 && t.data != null) {
                        Toast.makeText(this@UserInfoActivity, "关注成功", Toast.LENGTH_SHORT).show()
                        tvShopDetail.text = "取消关注"
                        followed = true
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    private fun unfollowUser(targetId: Int) {
        val token: String = SPHelper.getInstance().getString("token", "")!!
        val myUserId: Int = SPHelper.getInstance().getInt("userId", 0)
        val data = FollowRequestBean.Data(myUserId, targetId)
        val cancelFollowRequest = FollowRequestBean(token, "del", data)
        RetrofitManager.getInstance().apiService
            .follow(cancelFollowRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FollowBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: FollowBean) {
                    // Only status 200 is checked here, so a response with null data still counts
                    // as success.
                    if (t.status == 200) {
                        Toast.makeText(this@UserInfoActivity, "取消关注成功", Toast.LENGTH_SHORT).show()
                        tvShopDetail.text = "关注"
                        followed = false
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }
}
