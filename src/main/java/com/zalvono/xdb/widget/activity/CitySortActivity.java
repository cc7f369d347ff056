/*
 * Shows a city picker built from cities and hot cities in the local database, with a letter side
 * bar and a search box that filters the list. A tapped city is either saved to the server as the
 * user's service zone or, when the caller passes isSaveCity false, returned by name and id in the
 * result intent. After a successful save the stored verify info takes the new id, a refresh
 * broadcast carries the city, and the screen closes.
 */
package com.zalvono.xdb.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.CitySortAdapter;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.CitySortModel;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.manager.CitySortModelSqlManager;
import com.zalvono.xdb.bean.manager.UserVerifyInfoManager;
import com.zalvono.xdb.util.CitySortComparator;
import com.zalvono.xdb.util.PinyinHelper;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.ViewRefreshBroadcaster;
import com.zalvono.xdb.widget.view.ClearEditText;
import com.zalvono.xdb.widget.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 城市选择
 **/
public class CitySortActivity extends BaseActivity implements OnItemClickListener, CitySortAdapter.OnCityClickListener {

    /**
     * Hold the tapped city from the click handlers until returnResult or a later onDataReceived
     * uses it.
     */
    String zoneName;
    String cityId;
    private ClearEditText filterEdit;
    ListView listView;
    CitySortAdapter cityAdapter;

    private PinyinHelper pinyinHelper;
    private CitySortComparator comparator;
    private List<CitySortModel> cityList;
    private List<CitySortModel> hotCityList;
    /**
     * True while no filter is applied; in that mode row 0 is the hot-city row and onItemClick
     * shifts positions by one.
     */
    boolean showAll = true;
    private TextView dialogText;
    private SideBar sideBar;
    /**
     * Stays true only when there are no extras; with extras but no isSaveCity key, getBoolean
     * returns false.
     */
    private boolean isSaveCity = true; // 是否保存城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_listview_sort_main);

        setTitle(R.string.city_select);
        cityList = CitySortModelSqlManager.getInstance().findAllCitySortModel();
        hotCityList = CitySortModelSqlManager.getInstance().findAllHotCitySortModel();
        // Views, adapter and listeners are set up only when the database has cities; otherwise
        // both lists are just emptied and nothing is wired.
        if (cityList != null && cityList.size() > 0) {
            executeRequest();
        } else {
            cityList = new ArrayList<>();
            hotCityList = new ArrayList<>();
        }

        if (getIntent().getExtras() != null) {
            isSaveCity = getIntent().getExtras().getBoolean("isSaveCity");
        }
    }

    /**
     * 装配视图和数据
     */
    public void executeRequest() {

        getLeftButton().setBackgroundResource(R.drawable.left_close);
        // 汉字转换成拼音的类
        pinyinHelper = PinyinHelper.getInstance();
        comparator = new CitySortComparator();

        // 右字母条
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnLetterChangedListener(new CitySideBarListener(this));

        // 列表
        listView = (ListView) findViewById(R.id.country_lvcountry);
        listView.setOnItemClickListener(this);
        Collections.sort(cityList, comparator);
        cityAdapter = new CitySortAdapter(this, cityList, hotCityList, this);
        listView.setAdapter(cityAdapter);

        // 搜索框
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new CitySearchWatcher(this));

    }

    /**
     * 将List<String>转换成List<ModelCity>
     */
    private List<CitySortModel> toSortModels(ArrayList<String> cities) {
        List<CitySortModel> list = new ArrayList<CitySortModel>();

        for (int i = 0; i < cities.size(); i++) {
            CitySortModel sortModel = new CitySortModel();
            sortModel.setZone_name(cities.get(i));

            String sortKey = pinyinHelper.getPinyin(cities.get(i)).substring(0, 1).toUpperCase();
            String sortString = sortKey.matches("[A-Z]") ? sortKey.toUpperCase() : "#";

            sortModel.setSortLetters(sortString);
            list.add(sortModel);
        }
        return list;
    }

    /**
     * 根据搜索框内容，过滤显示城市
     */
    void filterCities(String filterStr) {
        List<CitySortModel> filterDateList = new ArrayList<CitySortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            showAll = true;
            filterDateList = cityList;
        } else {
            showAll = false;
            filterDateList.clear();
            for (CitySortModel sortModel : cityList) {
                String name = sortModel.getZone_name();
                if (name.indexOf(filterStr.toString()) != -1 || pinyinHelper.getPinyin(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, comparator);
        cityAdapter.updateData(filterDateList, showAll);
    }

    @Override
    public void onClick(View v) {
        closeActivity();
    }

    @Override
    protected void onDataReceived(int requestCode, Object result) {
        // Request 0 is the service-zone save; code "0" is success, and anything else shows the
        // server's description and keeps the screen open.
        if (requestCode == 0) {
            CommonResult commonResult = (CommonResult) result;
            if (commonResult.getCode().equals("0")) {
                setServiceZoneId();
                setResult(Activity.RESULT_OK);
                ViewRefreshBroadcaster.sendRefreshViewWithCity(this, 1, "", zoneName, cityId);
                closeActivity();
            } else {
                ToastUtil.showToast(commonResult.getDesc());
            }
        }
    }

    @Override
    public void onCityClick(int position) {
        // Hot-city clicks index hotCityList directly, with no header offset.
        zoneName = hotCityList.get(position).getZone_name();
        cityId = hotCityList.get(position).getCityId() + "";
        returnResult();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!showAll) {
            zoneName = ((CitySortModel) cityAdapter.getItem(position)).getZone_name();
            cityId = ((CitySortModel) cityAdapter.getItem(position)).getCityId() + "";
        } else {
            // The full list's item index is the position minus one, e.g. tapping row 3 selects
            // item 2.
            if (position != 0) {
                zoneName = ((CitySortModel) cityAdapter.getItem(position - 1)).getZone_name();
                cityId = ((CitySortModel) cityAdapter.getItem(position - 1)).getCityId() + "";
            } else {
                // 第一行是热门城市栏，不是一个城市
                return;
            }
        }
        returnResult();
    }

    /**
     * A server save closes the screen only after onDataReceived succeeds; otherwise the name and
     * id go back to the caller at once.
     */
    private void returnResult() {
        if (isSaveCity) {
            updateServiceZone();
        } else {
            Intent resultIntent = new Intent();
            Bundle resultBundle = new Bundle();
            resultBundle.putString("city", zoneName);
            resultBundle.putString("cityId", cityId);
            resultIntent.putExtras(resultBundle);
            setResult(Activity.RESULT_OK, resultIntent);
            closeActivity();
        }
    }

    private void updateServiceZone() {
        Map<String, String> params = new HashMap<>();
        params.put("service_zone_id", cityId);
        // The result comes back to onDataReceived as request 0.
        request(0, "info/user_verify.do", params, CommonResult.class, true);
    }

    private void setServiceZoneId() {
        // cityId holds getCityId() as text, so it is parsed back into an int here.
        UserVerifyInfoManager.getInstance().getUserVerifyInfo().setService_zone_id(Integer.valueOf(cityId));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is taken, closing with the custom exit animation; repeats
        // fall through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        CitySortActivity.this.finish();
        CitySortActivity.this.overridePendingTransition(0, R.anim.activity_exit_anim);
    }
}
