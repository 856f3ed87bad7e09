/*
 * Runs a bus query screen with four tabs: station search, line search, route planning between two
 * places, and saved favourites. Station and line searches call a server URL from doSearchTask,
 * parse the JSON into model lists and bind them to an adapter, and each keyword is also written to
 * BUS_SEARCH_HISTORY. Route planning runs as a chain: doSearch, then searchStartPoint and
 * startDialog, then searchTargetPoint and endDialog, then searchRoute, whose transit plans fill
 * routeAdapter. The searchStart and searchEnd flags are state shared across that chain;
 * onGetPoiResult reads them to decide which dialog a place lookup feeds. Favourites are read from
 * BUS_STORE, built into row views, and deleted by long press through onCreateDialog.
 */
package com.bridalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.bridalix.adapter.BusLineSearchAdapter;
import com.bridalix.adapter.BusStationSearchAdapter;
import com.bridalix.adapter.RouteAdapter;
import com.bridalix.model.BusLineModel;
import com.bridalix.model.BusStationModel;
import com.bridalix.model.BusStoreModel;
import com.bridalix.util.Constant;
import com.bridalix.util.DatabaseHelper;
import com.bridalix.util.HttpConnUtil;
import com.bridalix.util.StaticMethod;
import com.bridalix.util.widget.MyApplication;
import com.bridalix.view.RouteSearchPoiDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交查询
 */
public class BusActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Filled in findView in the order station, line, transfer, favourites; selectTabButton walks
	 * this list to style the chosen tab.
	 */
	private ArrayList<Button> tabButtons = new ArrayList<Button>();
	private Button station;
	private Button line;
	private Button busSwitch;
	private Button store;
	/**
	 * Tab index: 0 station search, 1 line search, 2 route planning, 3 favourites. onClick sets it,
	 * and doSearchTask, storeKeyword and onItemClick read it.
	 */
	private int currFunctionTab = 0;
	private ListView searchResultListLayout;
	private LinearLayout _helpLayout;
	private RelativeLayout busSearchLayout;
	private Button doSearch;
	private EditText searchEdit;
	private Dialog dialog;
	private ScrollView _busStoreLayout;
	private LinearLayout _lineListView;
	private LinearLayout _stopListView;
	/**
	 * doSearchTask replaces both result lists with new ones on each search, so an adapter already
	 * on screen keeps the list it was given.
	 */
	private ArrayList<BusStationModel> busStationList;
	private ArrayList<BusLineModel> busLineList;
	/**
	 * Set by the parse methods from the response; any value other than "0" makes doSearchTask
	 * report result 2 and show errorMessage.
	 */
	private String errorCode;
	private String errorMessage;
	/**
	 * The keyword is appended URL-encoded after the trailing "standName=" parameter.
	 */
	private final String searchBusStationUrl = Constant.URL
			+ "?method=SearchBusStation&appVersion=" + Constant.appVersion
			+ "&standName=";
	private final String searchBusLineUrl = Constant.URL
			+ "?method=SearchBusLine&appVersion=" + Constant.appVersion
			+ "&lineName=";
	private RouteAdapter routeAdapter;
	/**
	 * Favourite stops (category 1) and favourite lines (category 2), refilled by parseStoreData
	 * and rendered by handleStopList and handleLineList.
	 */
	private ArrayList<BusStoreModel> _busStopList;
	private ArrayList<BusStoreModel> _busLineList;
	private MyApplication app;
	private Context context;
	private LinearLayout busSwitchLayout;
	private Button searchRoute;
	private ImageView startClearButton, targetClearButton;
	private ListView routeListView;
	private EditText startEdit, targetEdit;
	/**
	 * True while the start place is being resolved; with searchEnd it routes POI results in
	 * onGetPoiResult.
	 */
	private boolean searchStart = false;
	private doSearchTask task;
	/**
	 * Names the start and destination last resolved to points. Matching them against the edit text
	 * lets a repeated search skip a new place lookup.
	 */
	private String startString, targetString;
	private String startAdCode;
	private String targetAdCode;

	private GeoPoint startPoint, targetPoint;
	/**
	 * The start or target text is compared with this label when its point equals myPoint.
	 */
	private String myPointString = "我的位置";
	private TextView countText;// 搜索结果数
	private GeoPoint myPoint;
	private Button switchStartEnd;
	private Button startMoreButton;
	private Button targetMoreButton;
	private String currentCityString;
	private DatabaseHelper db;
	private ProgressDialog progressb;
	/**
	 * Runs on the main thread. Codes 0, 3 and 9 show input toasts and 100 closes the loading
	 * dialog; codes with no case, such as 1, 2, 4 and 5, reach default and have no effect.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				StaticMethod.showToastShort(BusActivity.this, "请输入起点");
				break;
			case 3:
				StaticMethod.showToastShort(BusActivity.this, "请输入终点");
				break;
			case 9:
				StaticMethod.showToastShort(BusActivity.this, "起点和终点相同");
				break;
			case 100:
				// progressb is assigned in searchStartPoint, searchTargetPoint and searchRoute
				// before each map query, and code 100 arrives when that query answers.
				if (progressb.isShowing()) {
					progressb.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Index of the favourite row last long-pressed; the delete dialog reads it when its yes button
	 * is clicked.
	 */
	private int _position;

	/**
	 * The map manager lives on the application object, so it is created and initialised only once,
	 * but start() is called on each create. mkSearch is set up after start() and after the views
	 * exist, because its listener updates them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus);
		app = (MyApplication) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new MyApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		db = new DatabaseHelper(this);
		findView();
		initView();
		mkSearch = new MKSearch();
		mkSearch.init(app.mBMapMan, new MySearchListener());
	}

	/**
	 * The order of adds here fixes the order selectTabButton walks the tabs.
	 */
	private void findView() {
		station = (Button) findViewById(R.id.bus_station);
		line = (Button) findViewById(R.id.bus_line);
		store = (Button) findViewById(R.id.bus_store);
		busSwitch = (Button) findViewById(R.id.bus_switch);
		tabButtons.add(station);
		tabButtons.add(line);
		tabButtons.add(busSwitch);
		tabButtons.add(store);
		busSearchLayout = (RelativeLayout) findViewById(R.id.bus_search_layout);
		doSearch = (Button) findViewById(R.id.bus_do_search);
		searchEdit = (EditText) findViewById(R.id.bus_search_edit);
		_helpLayout = (LinearLayout) findViewById(R.id.bus_help_layout);
		_busStoreLayout = (ScrollView) findViewById(R.id.bus_store_layout);
		_stopListView = (LinearLayout) findViewById(R.id.bus_listview_stop);
		_lineListView = (LinearLayout) findViewById(R.id.bus_listview_line);
		searchResultListLayout = (ListView) findViewById(R.id.bus_search_result_list_layout);
		countText = (TextView) findViewById(R.id.bus_switch_count_text);
		busSwitchLayout = (LinearLayout) findViewById(R.id.bus_switch_layout);
		startEdit = (EditText) findViewById(R.id.bus_start_edit);
		targetEdit = (EditText) findViewById(R.id.bus_target_edit);

		startClearButton = (ImageView) findViewById(R.id.bus_start_clear);
		targetClearButton = (ImageView) findViewById(R.id.bus_target_clear);
		startMoreButton = (Button) findViewById(R.id.bus_start_more_button);
		targetMoreButton = (Button) findViewById(R.id.bus_target_more_button);
		switchStartEnd = (Button) findViewById(R.id.bus_switch_start_target);
		searchRoute = (Button) findViewById(R.id.bus_switch_search);
		routeListView = (ListView) findViewById(R.id.route_listview);
		routeAdapter = new RouteAdapter(this);
	}

	/**
	 * The screen opens on the station tab with its help image shown; the listeners registered here
	 * all route through onClick and onItemClick.
	 */
	private void initView() {
		selectTabButton(station);
		stationHelp();
		_busStopList = new ArrayList<BusStoreModel>();
		_busLineList = new ArrayList<BusStoreModel>();
		busLineList = new ArrayList<BusLineModel>();
		busStationList = new ArrayList<BusStationModel>();
		station.setOnClickListener(this);
		line.setOnClickListener(this);
		store.setOnClickListener(this);
		busSwitch.setOnClickListener(this);
		doSearch.setOnClickListener(this);
		searchResultListLayout.setOnItemClickListener(this);
		startClearButton.setOnClickListener(this);
		targetClearButton.setOnClickListener(this);
		switchStartEnd.setOnClickListener(this);
		searchRoute.setOnClickListener(this);
		routeListView.setOnItemClickListener(this);
		startMoreButton.setOnClickListener(this);
		targetMoreButton.setOnClickListener(this);
		routeListView.setAdapter(routeAdapter);
	}

	/**
	 * Always true, so a picked place always sets its point.
	 */
	private boolean isCurrentCityEnsure() {
		return true;
	}

	/**
	 * Dismisses the loading dialog first, then lists the places found for the start text. An empty
	 * result returns without a dialog, and the user must search again.
	 */
	private void startDialog(MKPoiResult res) {
		handler.sendEmptyMessage(100);
		if (res == null) {
			handler.sendEmptyMessage(1);//未找到起点
		}
		try {
			final ArrayList<MKPoiInfo> list = res.getAllPoi();
			// 有结果时显示对话框
			if (list.size() > 0) {
				RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(this,
						list);
				dialog.setTitle(R.string.bus_select_start);
				dialog.show();
				// Picking a place fixes the start, then moves on to the destination.
				// searchTargetPoint either routes at once or starts a second lookup that lands in
				// endDialog.
				dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
					@Override
					public void onListItemClick(RouteSearchPoiDialog dlg,
							MKPoiInfo poi) {
						GeoPoint pt = poi.pt;
						String name = poi.name;
						// The city string is set when a start place is picked; the map searches
						// use the same city name as a literal.
						currentCityString = "张家港";
						if (isCurrentCityEnsure()) {
							startPoint = pt;
						}
						startString = name;
						startEdit.setText(startString);
						searchTargetPoint();
						startPoint = pt;
					}
				});
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Clearing the name makes the next searchStartPoint look the start up
						// again instead of reusing the old point.
						startString = null;
					}
				});
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		handler.sendEmptyMessage(2);
	}

	/**
	 * Same flow as startDialog for the destination. Picking a place sets targetPoint and
	 * targetString and starts the transit search, which runs only once both points are set.
	 */
	private void endDialog(MKPoiResult res) {
		handler.sendEmptyMessage(100);
		if (res == null) {
			handler.sendEmptyMessage(4);//未找到终点
		}
		try {
			final ArrayList<MKPoiInfo> list = res.getAllPoi();
			// 有结果时显示对话框
			if (list.size() > 0) {
				RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(this,
						list);
				dialog.setTitle(R.string.bus_select_end);
				dialog.show();
				dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
					@Override
					public void onListItemClick(RouteSearchPoiDialog dlg,
							MKPoiInfo poi) {
						GeoPoint pt = poi.pt;
						String name = poi.name;
						if (isCurrentCityEnsure()) {
							targetPoint = pt;
							targetString = name;
						}
						targetEdit.setText(targetString);
						searchRoute();
					}
				});

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Clearing the name forces a fresh destination lookup on the next search.
						targetString = null;
					}
				});
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		}

		handler.sendEmptyMessage(5);
	}

	/**
	 * The three help methods differ only in the image passed to busHelp.
	 */
	private void stationHelp() {
		busHelp(R.drawable.gjhc_help_station);
	}

	private void lineHelp() {
		busHelp(R.drawable.gjhc_help_line);
	}

	private void switchHelp() {
		busHelp(R.drawable.gjhc_help_switch);
	}

	/**
	 * Appends one BusStationModel per "list" entry to the new list that the caller makes first. A
	 * missing key throws JSONException, which is only logged, so entries parsed before the bad one
	 * stay in the list. errorMessage is read only when errorCode is not "0".
	 */
	private void parseStationData(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			errorCode = jsonObj.getString("errorCode");
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			if (!"0".equals(errorCode)) {
				errorMessage = jsonObj.getString("errorMessage");
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				BusStationModel model = new BusStationModel();
				model.setCanton(obj.getString("Canton"));
				model.setDirect(obj.getString("Direct"));
				model.setName(obj.getString("Name"));
				model.setNoteGuid(obj.getString("NoteGuid"));
				model.setRoad(obj.getString("Road"));
				model.setSect(obj.getString("Sect"));
				busStationList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as parseStationData for lines, reading Guid, LDirection and LName into busLineList;
	 * errors are only logged, so entries parsed before a bad one stay.
	 */
	private void parseLineData(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			errorCode = jsonObj.getString("errorCode");
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			if (!"0".equals(errorCode)) {
				errorMessage = jsonObj.getString("errorMessage");
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				BusLineModel model = new BusLineModel();
				model.setGuid(obj.getString("Guid"));
				model.setLDirection(obj.getString("LDirection"));
				model.setLName(obj.getString("LName"));
				busLineList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps at most 10 history rows per category, where the category is the current tab (0
	 * station, 1 line). When exactly 10 rows exist, the first row the cursor returns is deleted
	 * before the insert. Example: 10 rows, delete one to make 9, insert to make 10 again.
	 */
	private void storeKeyword(int category, String keyword) {
		String sql = "select * from BUS_SEARCH_HISTORY where category = "
				+ category;
		Cursor cur = db.getWritableDatabase().rawQuery(sql, null);
		// 每类最多保留10条，满时删除第一条
		if (cur != null && cur.getCount() == 10) {
			cur.moveToFirst();
			int id = cur.getInt(cur.getColumnIndex("_id"));
			String deleteSql = "delete from BUS_SEARCH_HISTORY where _id = "
					+ id;
			db.getWritableDatabase().execSQL(deleteSql);
		}
		cur.close();
		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put("content", keyword);
		db.getWritableDatabase().insert("BUS_SEARCH_HISTORY", null, values);
	}

	/**
	 * Always false, so onClick stores every keyword, repeats included.
	 */
	private boolean isSearched(String keyword) {
		return false;
	}

	private MKSearch mkSearch = null;

	/**
	 * Reuses the resolved start when the text still equals startString with a point set, or when
	 * the point is myPoint and the text is its label, and moves straight on to the destination.
	 * Otherwise it forgets the old point, keeps the typed text, and runs a place search whose
	 * result reaches startDialog.
	 */
	private void searchStartPoint() {
		String start = startEdit.getText().toString().trim();
		if ((startString != null && startPoint != null && start
				.equals(startString))
				|| (startPoint != null && startPoint.equals(myPoint) && start
						.equals(myPointString))) {
			Log.i("***", "startString not change");
			searchStart = true;
			searchTargetPoint();
		} else {
			startPoint = null;
			startAdCode = null;
			startString = start;
			if (mkSearch != null) {
				progressb = ProgressDialog.show(this, null, "正在加载，请稍候...");
				// searchStart must be true and searchEnd false before the lookup returns, because
				// onGetPoiResult routes the result by these flags.
				searchStart = true;
				searchEnd = false;
				mkSearch.poiSearchInCity("张家港", start);
			}
		}
	}

	/**
	 * Set in searchTargetPoint; reset together with searchStart in searchRoute.
	 */
	private boolean searchEnd = false;

	/**
	 * Mirrors searchStartPoint for the destination. Setting searchEnd sends the next POI result to
	 * endDialog instead of startDialog.
	 */
	private void searchTargetPoint() {
		String end = targetEdit.getText().toString().trim();
		if ((targetString != null && targetPoint != null && end
				.equals(targetString))
				|| (targetPoint != null && targetPoint.equals(myPoint) && end
						.equals(myPointString))) {
			searchEnd = true;

			searchRoute();

		} else {
			targetPoint = null;
			targetAdCode = null;
			targetString = end;

			if (mkSearch != null) {
				progressb = ProgressDialog.show(this, null, "正在加载，请稍候...");
				// searchStart is still true from searchStartPoint, so with this flag the next POI
				// result goes to endDialog.
				searchEnd = true;
				mkSearch.poiSearchInCity("张家港", end);
			}
		}
	}

	/**
	 * Clears both flags first, so a POI result that arrives later goes to neither dialog. The
	 * checks run in order: missing start (code 0), missing destination (code 3), same name for
	 * both (code 9). Example: both named "A" gives the same-place toast. The plan nodes carry only
	 * names, so the transit search in the city matches by name.
	 */
	private void searchRoute() {
		searchStart = false;
		searchEnd = false;

		if (startPoint == null) {
			handler.sendEmptyMessage(0);
			
		} else if (targetPoint == null) {
			handler.sendEmptyMessage(3);
		} else if (startString.equals(targetString)) {
			handler.sendEmptyMessage(9);
		} else {
			MKPlanNode start = new MKPlanNode();
			start.name = startString;
			MKPlanNode end = new MKPlanNode();
			end.name = targetString;
			progressb = ProgressDialog.show(this, null, "正在加载，请稍候...");
			mkSearch.transitSearch("张家港", start, end);
		}
	}

	/**
	 * Checks both trimmed fields before any lookup; an empty start is reported before an empty
	 * destination.
	 */
	private void doSearch() {
		String start = startEdit.getText().toString().trim();
		String target = targetEdit.getText().toString().trim();
		if (TextUtils.isEmpty(start)) {
			handler.sendEmptyMessage(0);
		} else if (TextUtils.isEmpty(target)) {
			handler.sendEmptyMessage(3);
		} else {
			searchStartPoint();
		}
	}

	/**
	 * The help image is drawn as the background of the help layout.
	 */
	private void busHelp(int resId) {
		_helpLayout.setVisibility(View.VISIBLE);
		_helpLayout.setBackgroundResource(resId);
	}

	private void hideHelp() {
		_helpLayout.setVisibility(View.GONE);
	}

	/**
	 * The chosen tab is made unclickable so tapping it again does not reset its panel; every other
	 * tab gets back its normal background and text colour list.
	 */
	private void selectTabButton(Button btn) {
		int size = tabButtons.size();
		for (int i = 0; i < size; i++) {
			Button button = tabButtons.get(i);
			if (button.equals(btn)) {
				button.setClickable(false);
				button.setBackgroundResource(R.drawable.bus_tab_on);
				button.setTextColor(Color.WHITE);
			} else {
				button.setClickable(true);
				button.setBackgroundResource(R.drawable.bus_tab);
				button.setTextColor(getResources().getColorStateList(R.drawable.color_bus_tab_text));
			}
		}
	}

	/**
	 * Hides the keyboard for each of the three text fields, whichever one has focus.
	 */
	private void hideEditTextIME() {
		hideEditTextIME(searchEdit);
		hideEditTextIME(startEdit);
		hideEditTextIME(targetEdit);
	}

	private void hideEditTextIME(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}

	/**
	 * Rebuilds the stop favourites from scratch: a header row, one row per stop, then a
	 * placeholder if there are none. The last row gets the bottom background and the rest the
	 * middle one; with one stop, index 0 equals size - 1, so it gets the bottom background.
	 */
	private void handleStopList() {
		_stopListView.removeAllViews();
		View view = getLayoutInflater().inflate(R.layout.listview_bus_store,
				null);
		view.setBackgroundResource(R.drawable.setting_top);
		((TextView) view.findViewById(R.id.title_text)).setText("站点");
		((ImageView) view.findViewById(R.id.arrow_image))
				.setImageResource(R.drawable.setting_arrow);
		_stopListView.addView(view);

		int size = _busStopList.size();
		for (int i = 0; i < size; i++) {
			_stopListView.invalidate();
			final BusStoreModel storeModel = _busStopList.get(i);
			final int position = i;
			View child = getLayoutInflater().inflate(
					R.layout.listview_bus_store, null);
			((TextView) child.findViewById(R.id.title_text))
					.setText(storeModel.getTitle());
			((ImageView) child.findViewById(R.id.arrow_image))
					.setImageResource(R.drawable.news_arrow);
			_stopListView.addView(child);
			child.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent itemIntent = new Intent(BusActivity.this,
							BusDetailActivity.class);
					// currStoreTab 0 tells BusDetailActivity the model is a saved stop; the line
					// rows send 1.
					itemIntent.putExtra("currStoreTab", 0);
					itemIntent.putExtra("BusStoreModel", storeModel);
					startActivity(itemIntent);
				}
			});

			child.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					_position = position;
					// Dialog 90 removes from the stop list; onCreateDialog picks the list by this
					// id.
					showDialog(90);
					return false;
				}
			});
			if (i == size - 1) {
				child.setBackgroundResource(R.drawable.setting_buttom);
			} else {
				child.setBackgroundResource(R.drawable.setting_center);
			}
		}
		if (size == 0) {
			View child = getLayoutInflater().inflate(
					R.layout.listview_bus_store, null);
			((TextView) child.findViewById(R.id.title_text))
					.setText("您没有收藏任何站点");
			child.setBackgroundResource(R.drawable.setting_buttom);
			_stopListView.addView(child);
		}
	}

	/**
	 * Same layout as handleStopList for lines; each row shows the title followed by "路" and the
	 * start/end stations, and a long press opens dialog 91.
	 */
	private void handleLineList() {
		_lineListView.removeAllViews();
		View view = getLayoutInflater().inflate(R.layout.listview_bus_store,
				null);
		view.setBackgroundResource(R.drawable.setting_top);
		((TextView) view.findViewById(R.id.title_text)).setText("线路");
		((ImageView) view.findViewById(R.id.arrow_image))
				.setImageResource(2130838013);
		_lineListView.addView(view);

		int size = _busLineList.size();
		for (int i = 0; i < size; i++) {
			_lineListView.invalidate();
			final BusStoreModel storeModel = _busLineList.get(i);
			final int position = i;
			View child = getLayoutInflater().inflate(
					R.layout.listview_bus_store, null);
			((TextView) child.findViewById(R.id.title_text))
					.setText(storeModel.getTitle() + "路  "
							+ storeModel.getStartEndStation());
			((ImageView) child.findViewById(R.id.arrow_image))
					.setImageResource(R.drawable.news_arrow);
			_lineListView.addView(child);
			child.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent itemIntent = new Intent(BusActivity.this,
							BusDetailActivity.class);
					itemIntent.putExtra("currStoreTab", 1);
					itemIntent.putExtra("BusStoreModel", storeModel);
					startActivity(itemIntent);
				}
			});

			child.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					_position = position;
					showDialog(91);
					return false;
				}
			});
			if (i == size - 1) {
				child.setBackgroundResource(R.drawable.setting_buttom);
			} else {
				child.setBackgroundResource(R.drawable.setting_center);
			}
		}
		if (size == 0) {
			View child = getLayoutInflater().inflate(
					R.layout.listview_bus_store, null);
			((TextView) child.findViewById(R.id.title_text))
					.setText("您没有收藏任何线路");
			child.setBackgroundResource(R.drawable.setting_buttom);
			_lineListView.addView(child);
		}
	}

	/**
	 * Both lists must be rebuilt after any change to BUS_STORE, since each is cleared and refilled
	 * from the database.
	 */
	private void initStoreList() {
		handleStopList();
		handleLineList();
	}

	/**
	 * Binds an adapter over the list made by the latest search; tabs 2 and 3 have no result list
	 * and leave the adapter unchanged.
	 */
	private void initSearchResultList() {
		switch (currFunctionTab) {
		case 0:
			BusStationSearchAdapter stationAdapter = new BusStationSearchAdapter(
					busStationList, this);
			searchResultListLayout.setAdapter(stationAdapter);
			break;
		case 1:
			BusLineSearchAdapter lineAdapter = new BusLineSearchAdapter(
					busLineList, this);
			searchResultListLayout.setAdapter(lineAdapter);
			break;
		}
	}

	/**
	 * Reads every BUS_STORE row. Category 1 goes to the stop list and 2 to the line list; rows
	 * with other categories are skipped.
	 */
	private void parseStoreData() {
		_busStopList.clear();
		_busLineList.clear();
		int type;
		String sql = "select * from BUS_STORE";
		Cursor cur = db.getWritableDatabase().rawQuery(sql, null);
		while (cur.moveToNext()) {
			BusStoreModel model = new BusStoreModel();
			model.setTitle(cur.getString(cur.getColumnIndex("title")));
			model.setKeyword(cur.getString(cur.getColumnIndex("keyword")));
			model.setStartEndStation(cur.getString(cur
					.getColumnIndex("startEndStation")));
			model.setCategory(cur.getInt(cur.getColumnIndex("category")));
			type = model.getCategory();
			if (1 == type) {
				_busStopList.add(model);
			} else if (2 == type) {
				_busLineList.add(model);
			}
		}
		cur.close();
	}

	/**
	 * Searches stations (tab 0) or lines (tab 1) by the text in searchEdit. Result 0 means results
	 * were found, 1 means an empty response, 2 means a non-zero errorCode, and 3 means the response
	 * parsed to no items. Each search fills a new list, so the adapter on screen keeps its own
	 * until onPostExecute binds the new one.
	 */
	class doSearchTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Integer result = null;
			String keyword = searchEdit.getText().toString();
			String url = "";
			switch (currFunctionTab) {
			case 0:
				url = searchBusStationUrl + URLEncoder.encode(keyword);
				break;
			case 1:
				url = searchBusLineUrl + URLEncoder.encode(keyword);
				break;
			default:
				break;
			}
			String response = HttpConnUtil.getHttpContent(url);
			// An empty string from the HTTP helper is treated as a network failure (result 1)
			// before any parsing.
			if ("".equals(response)) {
				result = 1;// 网络异常
			} else {
				switch (currFunctionTab) {
				case 0:
					busStationList = new ArrayList<BusStationModel>();
					parseStationData(response);
					// errorCode is checked before the list size, so a server error wins over an
					// empty list. Example: errorCode "0" with an empty "list" gives result 3.
					if (!"0".equals(errorCode)) {
						result = 2;
					} else if (busStationList.size() == 0) {
						result = 3;// 没有查找到；
					} else {
						result = 0;
					}
					break;
				case 1:
					busLineList = new ArrayList<BusLineModel>();
					parseLineData(response);
					if (!"0".equals(errorCode)) {
						result = 2;
					} else if (busLineList.size() == 0) {
						result = 3;
					} else {
						result = 0;
					}
					break;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The loading dialog was made non-cancelable in onPreExecute, so it is closed here
			// before any message is shown.
			dialog.dismiss();
			switch (result) {
			case 0:
				break;
			case 1:
				StaticMethod.showToastShort(BusActivity.this, "网络连接异常");
				searchResultListLayout.setVisibility(View.GONE);
				break;
			case 2:
				StaticMethod.showToastShort(BusActivity.this, errorMessage);
				searchResultListLayout.setVisibility(View.GONE);
				break;
			case 3:
				StaticMethod.showToastShort(BusActivity.this, "没有查找到相关信息");
				searchResultListLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Only a successful search hides the help and shows the freshly filled list; every
			// failure hides the result list.
			if (result == 0) {
				hideHelp();
				searchResultListLayout.setVisibility(View.VISIBLE);
				initSearchResultList();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			hideEditTextIME(searchEdit);
			// Non-cancelable, so the user cannot start another action while the request is
			// running.
			dialog = ProgressDialog.show(BusActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

	}

	/**
	 * Each tab case sets the visibility of every panel, so exactly one tab's panels show after a
	 * switch. The search, swap and clear buttons share this listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_station:
			selectTabButton(station);
			currFunctionTab = 0;
			stationHelp();
			hideEditTextIME();

			busSearchLayout.setVisibility(View.VISIBLE);
			searchEdit.setHint(R.string.bus_search_station_hint);
			busSwitchLayout.setVisibility(View.GONE);
			searchResultListLayout.setVisibility(View.GONE);
			_busStoreLayout.setVisibility(View.GONE);
			this.routeListView.setVisibility(View.GONE);
			searchEdit.setText("");
			break;

		case R.id.bus_line:
			selectTabButton(line);
			currFunctionTab = 1;
			lineHelp();
			hideEditTextIME();

			busSearchLayout.setVisibility(View.VISIBLE);
			searchEdit.setHint(R.string.bus_search_line_lint);
			busSwitchLayout.setVisibility(View.GONE);
			searchResultListLayout.setVisibility(View.GONE);

			searchEdit.setText("");

			this.routeListView.setVisibility(View.GONE);
			_busStoreLayout.setVisibility(View.GONE);
			break;

		case R.id.bus_switch:
			selectTabButton(busSwitch);
			currFunctionTab = 2;
			switchHelp();
			hideEditTextIME();

			busSwitchLayout.setVisibility(View.VISIBLE);
			this.routeListView.setVisibility(View.VISIBLE);
			busSearchLayout.setVisibility(View.GONE);
			searchResultListLayout.setVisibility(View.GONE);
			_busStoreLayout.setVisibility(View.GONE);
			break;

		case R.id.bus_store:
			selectTabButton(store);
			currFunctionTab = 3;
			hideHelp();
			hideEditTextIME();

			busSearchLayout.setVisibility(View.GONE);
			searchResultListLayout.setVisibility(View.GONE);
			busSwitchLayout.setVisibility(View.GONE);
			_busStoreLayout.setVisibility(View.VISIBLE);
			this.routeListView.setVisibility(View.GONE);
			// Favourites are reloaded from the database each time this tab opens, so changes made
			// elsewhere show up.
			parseStoreData();
			initStoreList();
			break;

		case R.id.bus_do_search:
			if (!searchEdit.getText().toString().trim().equals("")) {
				String keyword = searchEdit.getText().toString();
				if (!isSearched(keyword)) {
					// The keyword is stored as typed, while the emptiness check uses the trimmed
					// text.
					storeKeyword(currFunctionTab, keyword);
				}
				task = new doSearchTask();
				// The task ignores its parameters and reads the keyword and the tab from the
				// activity.
				task.execute(null, null, null);
			} else {
				StaticMethod.showToastShort(BusActivity.this, "搜索内容不能为空!");
				searchEdit.setText("");
			}
			break;

		case R.id.bus_switch_start_target:

			// Swaps the names, points and area codes together so each resolved point stays with
			// its name. Example: start "A"/pA and target "B"/pB become start "B"/pB and target
			// "A"/pA; the edit text then equals the stored names, so the next search reuses both
			// points without a lookup.
			startString = startEdit.getText().toString().trim();
			targetString = targetEdit.getText().toString().trim();
			String temp = startString;
			startString = targetString;
			targetString = temp;
			GeoPoint point = startPoint;
			startPoint = targetPoint;
			targetPoint = point;
			String city = startAdCode;
			startAdCode = targetAdCode;
			targetAdCode = city;
			startEdit.setText(startString);
			targetEdit.setText(targetString);
			break;
		case R.id.bus_switch_search:
			doSearch();
			break;
		case R.id.bus_start_clear:
			startEdit.setText("");
			break;
		case R.id.bus_target_clear:
			targetEdit.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Dialogs 90 (favourite stop) and 91 (favourite line) ask whether to remove the row at
	 * _position; yes deletes it and rebuilds both lists.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		// Activity.showDialog builds a dialog once per id and reuses it, so the click handler
		// reads _position when it runs rather than capturing it here.
		return new AlertDialog.Builder(this).setMessage("确定要删除该收藏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The row is deleted by its keyword, so every BUS_STORE row with that
						// keyword goes, whichever list it belongs to.
						BusStoreModel model = (id == 90 ? _busStopList : _busLineList).get(_position);
						db.getWritableDatabase().execSQL("delete from BUS_STORE where keyword = ?",
								new Object[] { model.getKeyword() });
						parseStoreData();
						initStoreList();
					}
				}).setNegativeButton("取消", null).create();
	}

	/**
	 * Only the place-search and transit-route callbacks do anything; the other callbacks are
	 * empty.
	 */
	class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult res, int error) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// The loading dialog shown before each place search is closed first, whether or not
			// anything was found.
			handler.sendEmptyMessage(100);
			if (error != 0 || res == null) {
				Toast.makeText(BusActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The first test matches only while the start is being picked and the second only
			// while the destination is; each lookup sets the flags before it starts.
			if (searchStart && !searchEnd) {
				startDialog(res);
			}
			if (searchStart && searchEnd) {
				endDialog(res);
			}
		}

		@Override
		public void onGetRGCShareUrlResult(String url, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

			// A null result only closes the loading dialog and leaves the previous plans on
			// screen. Otherwise the old plans are cleared and null plans are skipped. Example: 3
			// plans gives "共找到3种方案"; with 0 the list stays empty and the count stays hidden.
			handler.sendEmptyMessage(100);
			ArrayList<MKTransitRoutePlan> allRouteList = null;
			if (res != null) {
				routeAdapter.clear();
				routeAdapter.notifyDataSetChanged();
				countText.setVisibility(View.GONE);
				allRouteList = new ArrayList<MKTransitRoutePlan>();
			} else {
				return;
			}
			// 遍历所有换乘路线
			int routeCount = res.getNumPlan();
			for (int j = 0; j < routeCount; j++) {
				// 获取换乘路线规定方案

				MKTransitRoutePlan plan = res.getPlan(j);
				if (plan != null) {
					allRouteList.add(plan);
				}
			}
			if (allRouteList.size() > 0) {
				hideHelp();
				countText.setVisibility(View.VISIBLE);
				countText.setText("共找到" + allRouteList.size() + "种方案");
				routeAdapter.setRouteList(allRouteList);
				routeAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}

	}

	/**
	 * Packs one transit plan into extras for BusRouteDetailActivity. Each line title is cut at its
	 * first "(", and a title without "(" is kept whole. With no lines, the title extra stays null.
	 */
	private void setupRouteDetailToIntent(Intent intent,
			MKTransitRoutePlan plan) {
		// steps gets one entry per walking segment and overView one per bus line; the two counts
		// come from the plan separately.
		int routeCount = plan.getNumRoute();
		int lineCount = plan.getNumLines();
		System.out.println(routeCount);
		System.out.println(lineCount);
		String[] steps = new String[routeCount];
		String[] overView = new String[lineCount];
		String name = null;
		if (lineCount > 0) {
			name = plan.getLine(0)
					.getTitle()
					.split("\\(")[0];
		}
		for (int j = 0; j < lineCount; j++) {
			overView[j] = plan.getLine(j).getTitle() + "\n" + "上车:"
					+ plan.getLine(j).getGetOnStop().name + "\n" + "下车:"
					+ plan.getLine(j).getGetOffStop().name + "\n" + "公交"
					+ plan.getLine(j).getNumViaStops() + "站" + "(大约"
					+ plan.getLine(j).getDistance() + "米)";
		}
		for (int i = 0; i < routeCount; i++) {
			if (i % 2 == 0) {
				if (i < lineCount) {
					steps[i] = "在" + plan.getLine(i).getGetOnStop().name + "站上车";
				} else {
					steps[i] = "在" + plan.getLine(i - 1).getGetOffStop().name
							+ "站下车";
				}
			}
			if (i % 2 == 1) {
				if (i >= lineCount) {
					steps[i] = "在" + plan.getLine(i - 1).getGetOffStop().name
							+ "站下车";
				} else {
					steps[i] = "在" + plan.getLine(i).getGetOnStop().name + "站上车";
				}
			}
			// Each step ends with the walking distance of segment i.
			steps[i] = steps[i] + ",大约步行" + plan.getRoute(i).getDistance() + "米";
		}
		// The title joins each line's name before its "(" with arrows. Example: lines "1路(x)" and
		// "5路(y)" give "1路→5路".
		for (int j = 1; j < lineCount; j++) {
			name += "→"
					+ plan.getLine(j)
							.getTitle()
							.split("\\(")[0];
		}
		intent.putExtra("startPlace", startString);
		intent.putExtra("targetPlace", targetString);
		intent.putExtra("title", name);
		intent.putExtra("overView", overView);
		intent.putExtra("steps", steps);
	}

	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// A tap on a route plan opens the route detail; tabs 0 and 1 below open the tapped station
		// or line, using position as an index into the list from the latest search.
		if (adapter.getId() == R.id.route_listview) {
			Intent intent = new Intent(BusActivity.this,
					BusRouteDetailActivity.class);
			MKTransitRoutePlan routePlan = (MKTransitRoutePlan) routeAdapter
					.getItem(position);
			setupRouteDetailToIntent(intent, routePlan);

			startActivity(intent);
		}
		switch (currFunctionTab) {
		case 0:
			Intent stationIntent = new Intent(this, BusDetailActivity.class);
			stationIntent.putExtra("currFunctionTab", currFunctionTab);
			stationIntent
					.putExtra("BusStationModel", busStationList.get(position));
			startActivity(stationIntent);
			break;
		case 1:
			Intent lineIntent = new Intent(this, BusDetailActivity.class);
			lineIntent.putExtra("currFunctionTab", currFunctionTab);
			lineIntent.putExtra("BusLineModel", busLineList.get(position));
			startActivity(lineIntent);
			break;
		}
	}

}
