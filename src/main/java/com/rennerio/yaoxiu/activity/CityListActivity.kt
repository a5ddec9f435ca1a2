package com.rennerio.yaoxiu.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.rennerio.frame.base.BaseActivity
import com.rennerio.frame.bean.CityBean
import com.rennerio.frame.utils.LocationBean
import com.rennerio.frame.utils.LocationUtils
import com.rennerio.yaoxiu.R
import com.rennerio.yaoxiu.adapter.CityListAdapter
import kotlinx.android.synthetic.main.activity_city_list.*

/**
 * The city picker: the current city ("cityName") on top, then the cities under their initial
 * letters. A picked city is geocoded and goes back with RESULT_OK as "city", "lat" and "log".
 */
class CityListActivity : BaseActivity(), LocationUtils.OnGetLocationData {

    override fun getLayoutID(): Int = R.layout.activity_city_list

    override fun initData() {
    }

    override fun initView() {
        tvCurrentCity.text = "当前城市：" + (intent.getStringExtra("cityName") ?: "")
        val adapter = CityListAdapter(this)
        indexableLayout.setLayoutManager(LinearLayoutManager(this))
        indexableLayout.setAdapter(adapter)
        adapter.setDatas(resources.getStringArray(R.array.cities).map { CityBean(it) })
        adapter.setOnItemContentClickListener { _, _, _, city ->
            LocationUtils.getInstance().listener = this
            LocationUtils.getInstance().getLocationInfo(city.name)
        }
    }

    override fun getLocationData(locationData: LocationBean) {
        setResult(RESULT_OK, Intent().putExtra("city", locationData.city)
                .putExtra("lat", locationData.lat).putExtra("log", locationData.lng))
        finish()
    }
}
