/*
 * Builds the home screen: a ViewPager of three child pages, a tab strip of matching titles above
 * it, a search button that opens the search route, and an EventBus post whenever the screen is
 * shown or hidden. setupViews runs inside onCreateView and fills the parallel titles and
 * videoFragment lists. Both the pager adapter and the navigator adapter read these lists by
 * position, so their indices must line up. ViewPagerHelper.bind links the strip to the pager so
 * swipes move the indicator, and title clicks set the pager's current item.
 */
package com.rennerio.yaoxiu.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.rennerio.frame.adapter.CommonPagerAdapter
import com.rennerio.frame.base.BaseFragment
import com.rennerio.frame.bean.VideoStateBean
import com.rennerio.frame.utils.ScreenUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.ResourceIds
import com.rennerio.yaoxiu.utils.AnimatedLineIndicator
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 首页
 */
class HomeFragment : BaseFragment() {
    private lateinit var vpHome: ViewPager
    /**
     * Index i holds the page shown under titles[i], in the order follow, player, same city.
     */
    private lateinit var videoFragment: ArrayList<BaseFragment>
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var titles: ArrayList<String>
    private lateinit var vpAdapter: CommonPagerAdapter
    private lateinit var commonNavigator: CommonNavigator
    /**
     * Assigned in onCreateView before setupViews runs, because setupViews reads the search button
     * from this field rather than from its parameter.
     */
    private lateinit var mView: View

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
    }

    override fun initData() {
    }


    /**
     * Inflates the layout named by setLayoutResourceID and wires every view before returning it,
     * so the pager and strip are complete once the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(setLayoutResourceID(), container, false)
        setupViews(mView)
        return mView
    }

    private fun setupViews(view: View) {
        val ivSearch = mView.findViewById<ImageView>(ResourceIds.Id.ivSearch)
        ivSearch.onClick {
            ARouter.getInstance().build("/frame/search").navigation()
        }
        titles = arrayListOf()
        titles.add("关注")
        titles.add("秀场")
        titles.add("同城")
        magicIndicator = view.findViewById(R.id.magicIndicator)
        vpHome = view.findViewById(R.id.vpHome)
        videoFragment = arrayListOf()
        videoFragment.add(FollowVideoFragment())
        videoFragment.add(VideoPlayerFragment())
        videoFragment.add(SameCityFragment())
        // The pages are added through childFragmentManager, so they are nested in this fragment
        // and follow its lifecycle.
        vpAdapter = CommonPagerAdapter(childFragmentManager, videoFragment, titles)
        vpHome.adapter = vpAdapter
        commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The navigator builds one title view per entry in titles.
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = AnimatedLineIndicator(context)
                // Converts 5 dp to pixels; with MODE_EXACTLY the line is drawn at that fixed width
                // instead of the title's width.
                indicator.lineWidth = ScreenUtils.dip2px(5).toFloat()
                // The !! throws if the fragment has no context when the navigator builds its
                // views; the same holds for both title colours.
                indicator.setColors(ContextCompat.getColor(this@HomeFragment.context!!, R.color.color_FAD448))
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val view  =
                        ColorTransitionPagerTitleView(context)
                // ColorTransitionPagerTitleView blends between these two colours as the pager
                // scrolls between pages.
                view.normalColor = ContextCompat.getColor(this@HomeFragment.context!!,R.color.color_C8C5C3)
                view.selectedColor =ContextCompat.getColor(this@HomeFragment.context!!,R.color.color_ffffff)

                view.text = titles[index]
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                // A click only changes the pager item; the binding made on the next lines then
                // moves the indicator to match.
                view.setOnClickListener { vpHome.currentItem = index }
                return view
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, vpHome)
        // Opens on index 1, the VideoPlayerFragment page, which sits in the middle of the three
        // tabs.
        vpHome.currentItem = 1
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Posts false when hidden and true when shown, along with the index of the current page.
     * vpHome must already be set by onCreateView when this runs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("tag---","home---onHiddenChanged")
        if(hidden){
            //隐藏了
            EventBus.getDefault().post(VideoStateBean(false,vpHome.currentItem))
        }else{
            //显示了
            EventBus.getDefault().post(VideoStateBean(true,vpHome.currentItem))
        }

    }
}
