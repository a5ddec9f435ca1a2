/*
 * Hosts the app's five bottom tabs and a publish button. initView wires each tab row to switchTab
 * with a fixed index (0 home, 1 shop, 2 talk, 3 message, 4 mine), and switchTab hides every tab
 * fragment it holds, then adds the chosen one to R.id.ll_home under a fixed tag or shows it if it
 * already exists. Startup also asks for location, storage and phone-state permissions, fetches an
 * SDK signature through SdkSignObserver, and loads the user profile through ProfilePresenterImpl,
 * whose callbacks record merchant state in SPHelper. A network-state receiver is registered on
 * each resume, and the back key needs two presses within two seconds to end the process.
 */
package com.rennerio.yaoxiu.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Route
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.liteav.demo.videojoiner.TCVideoJoinChooseActivity
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.MerchantInfoBean
import com.rennerio.frame.bean.UserInfoBean
import com.rennerio.frame.bean.VideoListBean
import com.rennerio.frame.bean.request.SdkSignRequestBean
import com.rennerio.frame.http.RetrofitManager
import com.rennerio.frame.utils.LocationUtils
import com.rennerio.frame.utils.SPHelper
import com.rennerio.frame.utils.ToastUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import com.rennerio.yaoxiu.contract.MerchantDetailContract
import com.rennerio.yaoxiu.fragment.BusinessFragment
import com.rennerio.yaoxiu.fragment.HomeFragment
import com.rennerio.yaoxiu.fragment.MessageTabFragment
import com.rennerio.yaoxiu.fragment.MineFragment
import com.rennerio.yaoxiu.fragment.TalkFragment
import com.rennerio.yaoxiu.presenter.ProfilePresenterImpl
import com.rennerio.yaoxiu.utils.NetWorkStateReceiver
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.system.exitProcess
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

@Route(path = "/frame/main")
class MainActivity : BaseActivity(), MerchantDetailContract.View, BusinessFragment.TabSwitchListener {
    /**
     * Tab labels in switchTab's index order; the order they are added in initView must match the
     * indices the click handlers pass to switchTab.
     */
    private lateinit var textViewList: MutableList<TextView>
    /**
     * Index of the tab shown now, 0 to 4; resetTabColors reads it before switchTab overwrites it
     * with the new index.
     */
    private var selectedTab: Int = 0
    /**
     * Each tab fragment stays null until switchTab first adds it or initView finds it by tag in
     * the fragment manager.
     */
    private var homeFragment: HomeFragment? = null
    private var shopFragment: BusinessFragment? = null
    private var talkFragment: TalkFragment? = null
    private var messageFragment: MessageTabFragment? = null
    private var mineFragment: MineFragment? = null
    private val fragments = ArrayList<Fragment>()
    private val fragmentManager = supportFragmentManager
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Created once in onResume and reused for every later registration.
     */
    private var networkReceiver: NetWorkStateReceiver? = null
    private lateinit var mPresenter: ProfilePresenterImpl

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        // Starts the signature request; the result is stored later, asynchronously, by
        // SdkSignObserver.
        requestSdkSign()
    }

    override fun initView() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        //保持亮屏
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().isRegistered(this)
        }
        mPresenter = ProfilePresenterImpl(this)
        // The user id comes from SPHelper, falling back to 0 when none was saved; the reply
        // arrives in showUserInfo.
        mPresenter.loadUserInfo(SPHelper.getInstance().getInt("userId", 0))

        textViewList = ArrayList()
        textViewList.add(findViewById<TextView>(ResourceIds.Id.tv_tab_home))
        textViewList.add(findViewById<TextView>(ResourceIds.Id.tv_tab_shop))
        textViewList.add(findViewById<TextView>(ResourceIds.Id.tv_tab_talk))
        textViewList.add(findViewById<TextView>(ResourceIds.Id.tv_tab_message))
        textViewList.add(findViewById<TextView>(ResourceIds.Id.tv_tab_mine))
        // Click handlers pass the same indices that textViewList and switchTab use; the publish
        // row opens a dialog instead of switching tabs.
        findViewById<RelativeLayout>(ResourceIds.Id.rl_tab_shop).onClick { switchTab(1) }
        findViewById<RelativeLayout>(ResourceIds.Id.rl_tab_home).onClick { switchTab(0) }
        findViewById<RelativeLayout>(ResourceIds.Id.rl_tab_talk).onClick { switchTab(2) }
        findViewById<RelativeLayout>(ResourceIds.Id.rl_tab_message).onClick { switchTab(3) }
        findViewById<RelativeLayout>(ResourceIds.Id.rl_tab_mine).onClick { switchTab(4) }
        findViewById<RelativeLayout>(ResourceIds.Id.rl_tab_publish).onClick { showPublishDialog() }

        fragments.add(HomeFragment())
        fragments.add(BusinessFragment())
        fragments.add(TalkFragment())
        fragments.add(MessageTabFragment(0))
        fragments.add(MineFragment())
        // A recreated activity takes back the tabs its fragment manager restored, so none is added twice.
        homeFragment = fragmentManager.findFragmentByTag("homeFragment") as HomeFragment?
        shopFragment = fragmentManager.findFragmentByTag("shopFragment") as BusinessFragment?
        talkFragment = fragmentManager.findFragmentByTag("talkFragment") as TalkFragment?
        messageFragment = fragmentManager.findFragmentByTag("messageFragment") as MessageTabFragment?
        mineFragment = fragmentManager.findFragmentByTag("mineFragment") as MineFragment?
        switchTab(0)
        //需要获取权限
        requestPermissions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An "id" extra of 3 selects tab 4, the mine tab; any other value, or a missing extra read
        // as 0, leaves the current tab unchanged.
        val type =intent.getIntExtra("id",0)

        if(type==3){
            switchTab(4)
        }
    }


    private fun requestPermissions() {
        // requestEach emits one Permission result per requested name, so handlePermission runs
        // once for each of the five permissions.
        RxPermissions(this)
            .requestEach(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
            )
            .subscribe(object : Observer<Permission> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(permission: Permission) {
                    handlePermission(permission)
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })

    }

    private fun handlePermission(permission: Permission) {
        // A denied permission shows a toast; each granted one creates a new LocationUtils and
        // starts its service, whichever permission it is.
        if (!permission.granted) {
            ToastUtils.show("部分功能受限制")
        } else {
            val locationUtils = LocationUtils(this@MainActivity)
            locationUtils.startLocalService()
        }
    }

    /**
     * Hides each tab fragment that exists; switchTab then shows or adds only the chosen one in the
     * same transaction, so only that one stays visible after commit.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (shopFragment != null) {
            transaction.hide(shopFragment!!)
        }
        if (talkFragment != null) {
            transaction.hide(talkFragment!!)
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment!!)
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    private fun showPublishDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("选择")

        val items = arrayOf("录制视频", "视频拼接", "视频上传","图片转场")
        // Mirrors the dialog's checked item; index 0 starts true to match the preselected item 0
        // passed to setSingleChoiceItems.
        val selected = booleanArrayOf(true, false, false,false)
        // SingleChoiceListener rewrites this array on every tap so that just one entry is true.
        builder.setSingleChoiceItems(items, 0, SingleChoiceListener(selected))
        builder.setNegativeButton("取消", DismissListener.DISMISS_INSTANCE)
        builder.setPositiveButton("确定") { dialog, which ->
            SPHelper.getInstance().put("merchant_publish",false)
            var type = 0
            // Takes the last true index; with one true entry that is the chosen item, e.g. picking
            // the third item gives type 2.
            for (i in selected.indices) {
                if (selected[i]) {
                    type = i
                }
            }
            // Item 0 opens the recorder; items 1 to 3 open the join chooser, which receives the
            // index as its TYPE extra.
            if (type != 0) {
                startVideoJoin(type)
            } else {
                startRecord()
            }
        }
        builder.create().show()
    }

    private fun startVideoJoin(type: Int) {
        val intent = Intent(this@MainActivity, TCVideoJoinChooseActivity::class.java)
        intent.putExtra("TYPE", type)
        startActivity(intent)
    }

    private fun startRecord() {
        startActivity(Intent(this@MainActivity, TCVideoRecordActivity::class.java))
    }

    /**
     * Marks a tab and shows its fragment in one committed transaction. Example: the first
     * switchTab(1) creates a BusinessFragment, adds it to R.id.ll_home with tag "shopFragment" and
     * commits; later calls only show it. An index outside 0 to 4 hides every fragment and marks no
     * tab.
     */
    private fun switchTab(tabIndex: Int) {
        resetTabColors()
        val transaction = fragmentManager.beginTransaction()
        hideFragments(transaction)
        when (tabIndex) {
            0 -> {
                selectedTab = 0
                textViewList[selectedTab].setTextColor(ContextCompat.getColor(this, R.color.color_FEFEFE))
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                    // The tag must equal the one initView looks up, or a recreated activity would
                    // not find this fragment and would add a second one.
                    transaction.add(R.id.ll_home, homeFragment!!, "homeFragment")
                } else {
                    transaction.show(homeFragment!!)
                }
            }
            1 -> {
                selectedTab = 1
                textViewList[selectedTab].setTextColor(ContextCompat.getColor(this, R.color.color_FEFEFE))
                if (shopFragment == null) {
                    shopFragment = BusinessFragment()
                    transaction.add(R.id.ll_home, shopFragment!!, "shopFragment")
                } else {
                    transaction.show(shopFragment!!)
                }
                // Sets the activity as listener on each visit, so the fragment's selectTab calls
                // come back into switchTab.
                shopFragment?.setChangeListener(this)
            }
            2 -> {
                selectedTab = 2
                textViewList[selectedTab].setTextColor(ContextCompat.getColor(this, R.color.color_FEFEFE))
                if (talkFragment == null) {
                    talkFragment = TalkFragment()
                    transaction.add(R.id.ll_home, talkFragment!!, "talkFragment")
                } else {
                    transaction.show(talkFragment!!)
                }
            }
            3 -> {
                selectedTab = 3
                textViewList[selectedTab].setTextColor(ContextCompat.getColor(this, R.color.color_FEFEFE))
                if (messageFragment == null) {
                    messageFragment = MessageTabFragment(0)
                    transaction.add(R.id.ll_home, messageFragment!!, "messageFragment")
                } else {
                    transaction.show(messageFragment!!)
                }
            }
            4 -> {
                selectedTab = 4
                textViewList[selectedTab].setTextColor(ContextCompat.getColor(this, R.color.color_FEFEFE))
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                    transaction.add(R.id.ll_home, mineFragment!!, "mineFragment")
                } else {
                    transaction.show(mineFragment!!)
                }
            }
        }
        transaction.commit()
    }

    /**
     * Gives the tab at selectedTab, the one chosen before this switch, the unselected color;
     * switchTab then colors the new tab.
     */
    private fun resetTabColors() {
        for (i in textViewList.indices) {
            textViewList[selectedTab].setTextColor(ContextCompat.getColor(this, R.color.color_C8C5C3))
        }
    }

    override fun onDestroy() {
        // Unregisters the receiver that onResume registered.
        unregisterReceiver(networkReceiver)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the last toast only shows the toast again and
            // restarts the window; a second press within 2000 ms, e.g. at 1500 ms, ends the
            // process with status 0. Returning true keeps the first press from closing the
            // activity.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                lastBackPressTime = System.currentTimeMillis()
                return true
            } else {
                exitProcess(0)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 查询签名
     */
    private fun requestSdkSign() {
        // Asks for the "sign" value; the call runs on the io scheduler and SdkSignObserver
        // receives the reply on the main thread.
        var request = SdkSignRequestBean("sign")
        RetrofitManager.getInstance().getApiService().getSdkSign(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SdkSignObserver())
    }

    override fun onResume() {
        // The receiver object is made only once; registration for connectivity change broadcasts
        // happens on every resume.
        if (networkReceiver == null) {
            networkReceiver = NetWorkStateReceiver()
        }
        val filter = IntentFilter()

        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")

        registerReceiver(networkReceiver, filter)

        super.onResume()
    }

    /**
     * Called by BusinessFragment through the listener set in switchTab, so it takes the same 0 to
     * 4 indices.
     */
    override fun selectTab(position: Int) {
        switchTab(position)
    }

    override fun showMerchantInfo(data: MerchantInfoBean) {
        // Stores the merchant id loaded after showUserInfo found a merchant account.
        SPHelper.getInstance().put("merchant_id", data.data.id)
    }

    override fun showUserInfo(data: UserInfoBean) {
        // An is_merchant value of 1 enables merchant_publish and fetches merchant details, which
        // arrive in showMerchantInfo; any other value disables the flag.
        if (data.data.is_merchant == 1) {
            SPHelper.getInstance().put("merchant_publish", true)
            mPresenter.loadMerchantInfo()
        } else
            SPHelper.getInstance().put("merchant_publish", false)
    }

    override fun showVideos(data: VideoListBean) {
        TODO("not implemented")
    }

    override fun showMoreVideos(data: VideoListBean) {
        TODO("not implemented")
    }

    override fun showLoadingFailedView() {
        TODO("not implemented")
    }

    override fun showMessage(msg: String) {
        TODO("not implemented")
    }

    override fun showNetErrorView() {
        TODO("not implemented")
    }

    override fun showDataEmptyView() {
        TODO("not implemented")
    }

    override fun showLoadingDialog() {
        TODO("not implemented")
    }

    override fun dismissLoadingDialog() {
        TODO("not implemented")
    }
}
