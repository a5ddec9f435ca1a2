/*
 * Lets the user pick a nearby place to attach to a publish. onCreate reads a latitude and
 * longitude from the launching intent and starts an asynchronous AMap POI search around that
 * point. onPoiSearched fills the shared list and refreshes the adapter, which renders one row per
 * entry from that same list. Tapping a row sends the chosen entry's name back as the activity
 * result with code 998 and closes the screen, while the back text closes it with no result set.
 */
package com.tencent.liteav.demo.videouploader.videopublish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tencent.liteav.demo.videouploader.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends FragmentActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * Centre of the search; both default to 0 when the intent lacks the "lat" or "lng" extra.
     */
    private double lat,lng;
    private RecyclerView mRv;
    private TextView mTvBack;
    private PoiSearch.SearchBound search;
    private PoiSearch poiSearch;
    /**
     * Backing data for the adapter; it is cleared and rebuilt on each successful search and read
     * by position when rows are bound or tapped.
     */
    private List<AddressData> list;
    private AddressAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        lat = getIntent().getDoubleExtra("lat",0);
        lng = getIntent().getDoubleExtra("lng",0);
        mRv = findViewById(R.id.rvAddress);
        mTvBack = findViewById(R.id.back_tv);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = new ArrayList<>();
        mAdapter = new AddressAdapter();
        mRv.setLayoutManager(new LinearLayoutManager(SelectAddressActivity.this, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(mAdapter);
        // A circle of 500 metres around the given point limits which POIs the search returns.
        search = new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 500);
        // Empty keyword, category and city strings; the bound set on the search below supplies the
        // location constraint.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageNum(6);
        query.setPageNum(0);
        poiSearch = new PoiSearch(SelectAddressActivity.this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(search);
        // Returns at once; results arrive later through onPoiSearched, since this activity is the
        // registered listener.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // Any other code leaves the list and the shown rows as they were.
        if(code==1000){
            //返回成功
            ArrayList<PoiItem> pois = poiResult.getPois();
            list.clear();
            for(int j=0;j<pois.size();j++){
                // The label joins city, snippet and title with hyphens, so city A, snippet B and
                // title C give "A-B-C".
                String label = pois.get(j).getCityName()+"-"+pois.get(j).getSnippet()+"-"+pois.get(j).getTitle();
                list.add(new AddressData(pois.get(j).getLatLonPoint().getLatitude(),pois.get(j).getLatLonPoint().getLongitude(),label));
            }
            // A full refresh is used because the list was cleared and rebuilt rather than changed
            // item by item.
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }

    class AddressAdapter extends RecyclerView.Adapter<SelectAddressActivity.AddressHolder>{

        @Override
        public SelectAddressActivity.AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(SelectAddressActivity.this).inflate(R.layout.item_address, parent, false);
            return new AddressHolder(inflate);
        }

        @Override
        public void onBindViewHolder(SelectAddressActivity.AddressHolder holder, int position) {
            holder.tv.setText(list.get(position).getName());
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectAddressActivity.this, TCVideoPublishActivity.class);
                    // The tapped entry's name goes back under "choose_address", and the caller
                    // tells this result apart by the code 998.
                    intent.putExtra("choose_address",list.get(position).getName());
                    SelectAddressActivity.this.setResult(998, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the first successful search fills the list, so the screen starts with no
            // rows.
            return list.size();
        }
    }

    class AddressHolder extends RecyclerView.ViewHolder{
        private TextView tv;
        public AddressHolder(View view) {
            super(view);
            // Each row layout must contain a TextView with id tvAddress, because the tap handler
            // is set on this view.
            tv = view.findViewById(R.id.tvAddress);
        }
    }

}
