/*
 * Lets the user pick a place for a stamp, either from nearby points of interest or from keyword
 * search suggestions, and posts the choice on the default EventBus. Nearby places come from the
 * intent extras when present. Otherwise a Tencent location request runs until a fix with a city
 * arrives, dealPoiInfos turns its POI list into poiitems, and updateRV shows them in the
 * RecyclerView. Typing in the search box hides that list and sends one suggestion request per
 * change; results pass through the handler to showSuggestions, which fills suggestionItems and the
 * ListView. On confirm, a checked suggestion wins over a checked nearby place.
 */
package com.tencent.banma.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.banma.R;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.adapter.LocationAdapter;
import com.tencent.banma.adapter.SuggestionAdapter;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.PoiInfo;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StampLocationSelectActivity extends BaseActivity implements TencentLocationListener {

	@Bind(R.id.rl_location_title_layout)
	RelativeLayout rlLocationTitleLayout;
	@Bind(R.id.rl_location_search)
	RelativeLayout rlLocationSearch;
	@Bind(R.id.iv_hide_location)
	ImageView ivHideLocation;
	@Bind(R.id.rv_location)
	RecyclerView rvLocation;
	@Bind(R.id.et_location_search)
	EditText etLocationSearch;
	@Bind(R.id.lv_location_search)
	ListView lvLocationSearch;
	@Bind(R.id.tv_location_back)
	TextView tvLocationBack;
	@Bind(R.id.iv_location_search_clear)
	ImageView ivLocationSearchClear;
	@Bind(R.id.tv_location_confirm)
	TextView tvLocationConfirm;
	/**
	 * Message codes for handler: GetPoiList refreshes the nearby list, and LocationSearchSuccess
	 * carries a SuggestionResultObject in obj.
	 */
	private static final int GetPoiList = 1;
	private static final int LocationSearchSuccess = 2;
	private LocationAdapter adapter;
	/**
	 * Nearby places shown in rvLocation; after dealPoiInfos, index 0 is the hide-location entry.
	 */
	private ArrayList<PoiInfo> poiitems = new ArrayList<>();
	private LinearLayoutManager linearLayoutManager;
	private SuggestionAdapter suggestionAdapter;
	/**
	 * Current search suggestions; emptied when the search text turns blank, so confirmLocation
	 * then falls back to poiitems.
	 */
	ArrayList<PoiInfo> suggestionItems = new ArrayList<>();
	private TencentLocationManager locationManager;
	/**
	 * City sent with a confirmed nearby place; taken from the intent and replaced by the city of a
	 * successful location fix.
	 */
	private String poicity;
	/**
	 * Created on the main thread, so queued results are applied to the views there; the GetPoiList
	 * case does nothing for a null or empty list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GetPoiList:
					if (poiitems != null && poiitems.size() > 0) {
						updateRV();
					}
					break;
				case LocationSearchSuccess:
					showSuggestions((SuggestionResultObject) msg.obj);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stamp_select_location);
		ButterKnife.bind(this);
		// The location request in initData starts right after this, without waiting for the user's
		// answer to the permission dialog.
		checkPermissionForLocation();
		initData();
		initView();
	}

	private void initData() {
		// A non-empty list from the caller is shown as it is and skips locating altogether.
		poiitems = (ArrayList<PoiInfo>) getIntent().getSerializableExtra("poiitems");
		poicity = getIntent().getStringExtra("poicity");
		if (poiitems != null && poiitems.size() > 0) {
			updateRV();
		} else {
			getLocationByTencent();
		}
	}


	private void checkPermissionForLocation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
			// Only the coarse location permission is checked, but when it is denied all three are
			// requested together, with request code 0.
			if (checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_DENIED) {
				requestPermissions(permissions, 0);
			}
		}
	}

	private void initView() {
		etLocationSearch.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Blank text, spaces included, brings back the nearby list and drops old suggestions;
			// suggestion() is still called so it can hide the search list.
			if (s.toString().trim().length() == 0) {
				suggestionItems.clear();
				lvLocationSearch.setVisibility(View.GONE);
				rvLocation.setVisibility(View.VISIBLE);
			} else {
				lvLocationSearch.setVisibility(View.VISIBLE);
				rvLocation.setVisibility(View.GONE);
			}
			suggestion(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 将定位得到的周边POI整理为列表数据,并在首位加入隐藏位置的条目
	 *
	 * @param poiList 周边位置信息从POI中提取
	 */
	private void dealPoiInfos(List<TencentPoi> poiList) {
		if (poiList != null) {
			if (poiitems == null) {
				poiitems = new ArrayList<>();
			}
			poiitems.clear();
			for (TencentPoi tencentPoi : poiList) {
				PoiInfo poiInfo = new PoiInfo();
				poiInfo.poiname = tencentPoi.getName();
				poiInfo.poiaddress = tencentPoi.getAddress();
				poiInfo.ischeck = false;
				poiInfo.hideaddr = false;
				poiitems.add(poiInfo);
			}
			// The first real place is preselected before the hide entry is inserted at index 0, so
			// POIs A, B, C become [hide, A checked, B, C]; an empty POI list gives just [hide]
			// with nothing checked.
			if (poiitems.size() > 0) {
				poiitems.get(0).ischeck = true;
			}
			PoiInfo poiInfo = new PoiInfo();
			poiInfo.poiname = getResources().getString(R.string.stamp_location_hide);
			poiInfo.poiaddress = "";
			poiInfo.ischeck = false;
			poiInfo.hideaddr = true;
			poiitems.add(0, poiInfo);
			// Updates stop after the first usable fix, so the list is built once per request.
			locationManager.removeUpdates(this);
			Message message = Message.obtain();
			message.what = GetPoiList;
			// handleMessage is called directly rather than queued, so updateRV runs inside this
			// call.
			handler.handleMessage(message);
		}
	}

	/**
	 * 通过Suggestion接口请求位置数据
	 *
	 * @param content 搜索关键字
	 */
	private void suggestion(final String content) {
		// A blank keyword sends no request.
		if (content.trim().length() == 0) {
			lvLocationSearch.setVisibility(View.GONE);
		} else {
			// Each text change creates its own search client and request; nothing cancels the
			// earlier ones.
			TencentSearch suggestion = new TencentSearch(StampLocationSelectActivity.this);
			SuggestionParam suggestionParam = new SuggestionParam().keyword(content);
			suggestion.suggestion(suggestionParam, new HttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, BaseObject baseObject) {
					// Nothing to show once the screen is gone (its views are unbound) or the
					// keyword has changed since this request; the later request answers for it.
					if (etLocationSearch == null || !content.equals(etLocationSearch.getText().toString())) {
						return;
					}
					// The result goes through the handler so showSuggestions runs as a queued
					// main-thread message, which onDestroy can still remove.
					if (baseObject != null
							&& etLocationSearch.getText().toString().trim().length() != 0) {
						Message message = new Message();
						message.what = LocationSearchSuccess;
						message.obj = baseObject;
						handler.sendMessage(message);
					} else {
						lvLocationSearch.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(int statusCode, String responseString, Throwable throwable) {
				}
			});
		}
	}

	private void updateRV() {
		// The layout manager and adapter are created on the first call only; later calls just
		// refresh the existing adapter.
		if (linearLayoutManager == null) {
			linearLayoutManager = new LinearLayoutManager(this);
			rvLocation.setLayoutManager(linearLayoutManager);
		}
		if (adapter == null) {
			adapter = new LocationAdapter(this, poiitems);
			adapter.setPoiItemClickListener(new LocationAdapter.PoiItemClickListener() {
				@Override
				public void OnPoiItemClick(View view, int position) {
					for (PoiInfo poiitem : poiitems) {
						poiitem.ischeck = false;
					}
					poiitems.get(position).ischeck = true;
					adapter.notifyDataSetChanged();
				}
			});
			rvLocation.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	protected void showSuggestions(SuggestionResultObject resultObject) {
		// An empty result hides the list but leaves suggestionItems as they were.
		if (resultObject.data.size() == 0) {
			lvLocationSearch.setVisibility(View.GONE);
		} else {
			suggestionItems.clear();
			for (SuggestionResultObject.SuggestionData suggestionData : resultObject.data) {
				PoiInfo poiInfo = new PoiInfo();
				poiInfo.poiname = suggestionData.title;
				poiInfo.poicity = suggestionData.city;
				poiInfo.poiaddress = suggestionData.address;
				poiInfo.ischeck = false;
				poiInfo.hideaddr = false;
				suggestionItems.add(poiInfo);
			}
			// The adapter is built once around suggestionItems; later results refill that same
			// list and hand it over again through setDatas.
			if (suggestionAdapter == null) {
				suggestionAdapter = new SuggestionAdapter(suggestionItems, this);
				lvLocationSearch.setAdapter(suggestionAdapter);
			} else {
				suggestionAdapter.setDatas(suggestionItems);
				suggestionAdapter.notifyDataSetChanged();
			}
			lvLocationSearch.setVisibility(View.VISIBLE);
			// The listener is set again on every result; it marks exactly one suggestion as
			// checked, which confirmLocation reads.
			lvLocationSearch.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					for (PoiInfo poiitem : suggestionItems) {
						poiitem.ischeck = false;
					}
					suggestionItems.get(position).ischeck = true;
					suggestionAdapter.setDatas(suggestionItems);
					suggestionAdapter.notifyDataSetChanged();
				}
			});
			rvLocation.setVisibility(View.GONE);
		}
	}



	public void getLocationByTencent() {
		TencentLocationRequest request = TencentLocationRequest.create();
		// Asks for an update every 2000 ms until dealPoiInfos removes this listener.
		request.setInterval(2000L);
		request.setRequestLevel(4);

		locationManager = TencentLocationManager.getInstance(this);

		int error = locationManager.requestLocationUpdates(request, this);
		// requestLocationUpdates returns an error code, which is only logged here.
		Log.i("tecentlocation","error:"+error);
	}


	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
		// A fix with an empty city is ignored and updates keep coming, so dealPoiInfos runs only
		// once a city is known.
		if (error == 0) {
			// 定位成功
			if (!Utils.isNullOrEmpty(tencentLocation.getCity())) {
				poicity = tencentLocation.getCity();
				dealPoiInfos(tencentLocation.getPoiList());
			}
		} else {
			// 定位失败
			String failInfo = "定位失败: " + reason;
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {

	}

	@OnClick({R.id.tv_location_back, R.id.iv_location_search_clear, R.id.tv_location_confirm})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_location_back:
				onBackPressed();
				break;
			case R.id.iv_location_search_clear:
				// Clearing the text fires the text watcher, which restores the nearby list.
				etLocationSearch.setText("");
				break;
			case R.id.tv_location_confirm:
				confirmLocation();
				break;
			default:
				break;
		}
	}

	private void confirmLocation() {
		// A checked suggestion takes precedence and carries its own city, while the nearby branch
		// uses poicity; if nothing is checked in either list, the screen stays open.
		if (suggestionItems != null && suggestionItems.size() > 0) {
			for (PoiInfo suggestionItem : suggestionItems) {
				if (suggestionItem.ischeck == true) {
					MessageEventBus messageEventBus = new MessageEventBus();
					messageEventBus.receiveName = "stamp_location_confirm";
					messageEventBus.poiName = suggestionItem.poiname;
					messageEventBus.poiCity = suggestionItem.poicity;
					messageEventBus.poiAddress = suggestionItem.poiaddress;
					EventBus.getDefault().post(messageEventBus);
					onBackPressed();
					return;
				}
			}
		}
		if (poiitems != null && poiitems.size() > 0) {
			for (PoiInfo poiitem : poiitems) {
				if (poiitem.ischeck == true) {
					MessageEventBus messageEventBus = new MessageEventBus();
					messageEventBus.receiveName = "stamp_location_confirm";
					messageEventBus.poiName = poiitem.poiname;
					messageEventBus.poiCity = poicity;
					messageEventBus.poiAddress = poiitem.poiaddress;
					EventBus.getDefault().post(messageEventBus);
					onBackPressed();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a queued suggestion result would reach the views that unbind clears
		handler.removeCallbacksAndMessages(null);
		ButterKnife.unbind(this);
		// Updates were never requested when the list came from the intent, hence the null check.
		try {
			if (locationManager != null){
				locationManager.removeUpdates(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
