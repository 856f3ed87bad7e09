/*
 * Shows the detail of a bus station or bus line. The launching Intent supplies the starting mode
 * and model. A background task fetches JSON from the server and parses it into a list of station
 * or line rows. On the UI thread the matching adapter is then bound. currFunctionTab, and
 * currStoreTab when it is 2, picks which model supplies the request key, which parser and adapter
 * run, and which keyword the favourite lookup and store use. Tapping a row of a station list
 * switches to mode 3 and reloads the screen as the line that row names, while the favourite icon
 * toggles rows of the local BUS_STORE table.
 */
package com.bridalix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.adapter.BusLineDetailAdapter;
import com.bridalix.adapter.BusStationDetailAdapter;
import com.bridalix.model.BusLineDetailModel;
import com.bridalix.model.BusLineModel;
import com.bridalix.model.BusStationDetailModel;
import com.bridalix.model.BusStationModel;
import com.bridalix.model.BusStoreModel;
import com.bridalix.util.Constant;
import com.bridalix.util.DatabaseHelper;
import com.bridalix.util.HttpConnUtil;
import com.bridalix.util.StaticMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for the three header views and for taps on rows of the detail list.
 */
public class BusDetailActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private DatabaseHelper db;
	private Dialog dialog;
	/**
	 * A new task is created for every load (start, refresh, row tap) because an AsyncTask instance
	 * can be executed only once.
	 */
	private showDetailTask task;

	/**
	 * doInBackground appends the line key to the end of this prefix, so the parameter name must
	 * stay last.
	 */
	private final String BusLineDetailURL = Constant.URL
			+ "?method=GetBusLineDetail&appVersion=" + Constant.appVersion
			+ "&Guid=";
	private final String BusStationDetailURL = Constant.URL
			+ "?method=GetBusStationDetail&appVersion=" + Constant.appVersion
			+ "&NoteGuid=";
	
	private ListView busDetailListLayout;   //公交信息列表布局
	private RelativeLayout titlePositionLayout;  //头布局 线路布局
	private Button topBtnBack;   //头布局  返回按钮
	private Button topBtnRefresh;   //头布局  刷新按钮
	private TextView top_name;   //头布局 标题
	private ImageView favouriteImg;  //头布局  收藏按钮

	private ImageView title_img;  //标题下的公交车标布局
	private TextView title;  //标题
	private TextView positionText;   //位置下的文本（位于体育软件园对面）
    
	private BusStationModel busStationModel;  //附近站点
	private BusLineModel busLineModel;   //我的线路
	private BusStoreModel busStoreModel;  //我的收藏
	private ArrayList<BusStationDetailModel> busStationDetailList;  //站点详情列表
	private ArrayList<BusLineDetailModel> busLineDetailList;   //线路详情列表
	private BusStationDetailModel busStationDetailModel; //站点明列表某一站点模型
	private BusLineDetailModel busLineDetailModel;   //线路列表某一站点模型

	
	private String errorCode;
	private String errorMessage;
	/**
	 * Mode values: 0 is a nearby station, 1 is one of my lines, 2 is a favourite (then
	 * currStoreTab decides), and 3 is a line opened from a station row; 2 is used when the Intent
	 * carries no value.
	 */
	private int currFunctionTab = 2;
	/**
	 * Read only when currFunctionTab is not 0, 1 or 3: 0 means a stored station and 1 a stored
	 * line.
	 */
	private int currStoreTab = 0;
	/**
	 * parseLineDetail fills this as first=>last stop name, and doStore saves it with the
	 * favourite; parseStationDetail only clears it, so a station favourite saves an empty string.
	 */
	private StringBuffer startEndStation;
	private boolean isFirstIn = true;

	/**
	 * store function: inserts the current item; when it was already stored,
	 * every row with its keyword is deleted afterwards
	 * 
	 * @param stored whether the item is already stored
	 */
	private void doStore(boolean stored) {
		String title = "";
		String keyword = "";
		int category = 1;
		// Each mode takes title, keyword and category from its own model; an unknown mode stores
		// empty strings with category 1.
		switch (currFunctionTab) {
		case 0:
			title = busStationModel.getName();
			keyword = busStationModel.getNoteGuid();
			category = 1;              //站点
			break;

		case 1:
			title = busLineModel.getLName();
			keyword = busLineModel.getGuid();
			category = 2;              //线路
			break;

		case 2:
			title = busStoreModel.getTitle();
			keyword = busStoreModel.getKeyword();
			// A favourite keeps the category it was first saved with rather than one derived from
			// the mode.
			category = busStoreModel.getCategory();
			break;

		case 3:
			title = busStationDetailModel.getLName();
			keyword = busStationDetailModel.getGuid();
			category = 2;
			break;

		case 4:
			title = busLineDetailModel.getSName();
			keyword = busLineDetailModel.getSCode();
			category = 1;
			break;

		default:
			break;
		}

		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("keyword", keyword);
		// Whatever the last parse left is stored, so a line favourite records its terminal
		// stations.
		values.put("startEndStation", startEndStation.toString());
		values.put("category", category);
        db.getWritableDatabase().insert("BUS_STORE", null, values);
		// When stored is true the delete runs after the insert, so every row with this keyword,
		// including the one just inserted, is removed. When stored is false exactly one new row
		// remains.
		if (stored) {
			String sql1 = "delete from BUS_STORE where keyword = ?";
			db.getWritableDatabase().execSQL(sql1,
					new Object[] { String.valueOf(keyword) });
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bus_detail);

		// Opened before initView, because isStored queries BUS_STORE during initView.
		db = new DatabaseHelper(this);
		// Created once and only cleared in place by the parsers, so the reference never changes.
		startEndStation = new StringBuffer();

		// Non-null before the first load; the parsers swap in new lists on success.
		busStationDetailList = new ArrayList<BusStationDetailModel>();
		busLineDetailList = new ArrayList<BusLineDetailModel>();

		findView();
		initView();

	}

	/**
	 * Reads errorCode first, then either errorMessage on failure or one row per entry of the list
	 * array on success. A JSONException is printed and ends parsing, keeping the rows added up to
	 * that point.
	 */
	private void parseStationDetail(String response) {
		JSONArray list = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			this.errorCode = jsonObject.getString("errorCode");
			// Read before errorCode is tested, so a response without a list array throws here and
			// is caught below; errorMessage is then not read.
			list = jsonObject.getJSONArray("list");
			// A non-zero errorCode leaves the list and startEndStation as they were, and
			// doInBackground reports it as result 2.
			if (!"0".equals(errorCode)) {
				errorMessage = jsonObject.getString("errorMessage");
			} else {
				// Replaced only on success, by a new list, so a refresh neither appends nor changes
				// the list that the adapter on screen reads.
				busStationDetailList = new ArrayList<BusStationDetailModel>();
				startEndStation.delete(0, startEndStation.length());
				for (int i = 0; i < list.length(); i++) {
					JSONObject object = (JSONObject) list.opt(i);
					BusStationDetailModel model = new BusStationDetailModel();
					model.setGuid(object.getString("Guid"));
					model.setLDirection(object.getString("LDirection"));
					model.setLName(object.getString("LName"));
					model.setDBusCard(object.getString("DBusCard"));
					// Distince is read as an int, so a non-numeric value throws and stops the
					// loop.
					model.setDistince(object.getInt("Distince"));
					model.setInTime(object.getString("InTime"));
					model.setSName(object.getString("SName"));

					busStationDetailList.add(model);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a line response whose list is an object holding the StandInfo array of stops in
	 * order. On success it rebuilds busLineDetailList and, from the first and last stop names,
	 * startEndStation.
	 */
	private void parseLineDetail(String response) {
		JSONArray list = null;
		JSONObject faObject = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			this.errorCode = jsonObject.getString("errorCode");
			if (!"0".equals(errorCode)) {
				errorMessage = jsonObject.getString("errorMessage");
			} else {
				faObject = jsonObject.getJSONObject("list");
				list = faObject.getJSONArray("StandInfo");
				busLineDetailList = new ArrayList<BusLineDetailModel>();
				startEndStation.delete(0, startEndStation.length());
				for (int i = 0; i < list.length(); i++) {
					JSONObject object = (JSONObject) list.opt(i);
					BusLineDetailModel model = new BusLineDetailModel();
					model.setSGuid(object.getString("SGuid"));
					model.setSName(object.getString("SName"));
					model.setSCode(object.getString("SCode"));
					model.setBusInfo(object.getString("BusInfo"));
					model.setInTime(object.getString("InTime"));
					model.setOutTime(object.getString("OutTime"));

					// Example: stops A, B, C append "A=>" at i 0 and "C" at i 2, giving "A=>C"; a
					// single stop X meets both tests and gives "X=>X".
					if (i == 0) {
						startEndStation.append(object.getString("SName")
								+ "=>");
					}
					if (i == (list.length() - 1)) {
						startEndStation.append(object.getString("SName"));
					}

					busLineDetailList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 布局文件加载
	 */
	private void findView(){
		topBtnBack = (Button) this.findViewById(R.id.bus_detail_top_back);
		topBtnRefresh = (Button) this.findViewById(R.id.bus_detail_top_refresh);
		top_name = (TextView) this.findViewById(R.id.bus_detail_top_title);
		favouriteImg = (ImageView) this.findViewById(R.id.bus_detail_favourite);
		
		title = (TextView) this.findViewById(R.id.bus_detail_title);
		title_img = (ImageView) this.findViewById(R.id.bus_detail_title_img);
		titlePositionLayout = (RelativeLayout) this.findViewById(R.id.bus_detail_title_position_layout);
		positionText = (TextView) this.findViewById(R.id.bus_detail_position_text);
		
		busDetailListLayout = (ListView) this.findViewById(R.id.bus_detail_list_layout);
	}

	/**
	 * 布局文件初始化操作
	 */
	private void initView() {
		Intent intent = getIntent();
		// Without extras the screen starts as a favourite (2) of a stored station (0).
		currFunctionTab = intent.getIntExtra("currFunctionTab", 2);
		currStoreTab = intent.getIntExtra("currStoreTab", 0);
		// Only the model for the chosen mode is expected; the others may be null and are read only
		// in branches of their own mode.
		busStationModel = (BusStationModel) intent
				.getSerializableExtra("BusStationModel");
		busLineModel = (BusLineModel) intent.getSerializableExtra("BusLineModel");
		busStoreModel = (BusStoreModel) intent
				.getSerializableExtra("BusStoreModel");

		// Made visible only for a nearby station; the other modes keep the layout's own setting.
		if (currFunctionTab == 0) {
			titlePositionLayout.setVisibility(View.VISIBLE);
		}
		
		if (isStored()) {
			favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav_full);
		}

		// The load starts before the listeners and texts below are set. Its result is posted to
		// the UI thread, so onPostExecute runs only after this method has returned.
		task = new showDetailTask();
		task.execute(null, null, null);

		//头布局监听
		topBtnBack.setOnClickListener(this);
		topBtnRefresh.setOnClickListener(this);
		favouriteImg.setOnClickListener(this);
		
		//listSetOnItemClick事件
		busDetailListLayout.setOnItemClickListener(this);

		switch (currFunctionTab) {
		case 0:// 附近站点
			top_name.setText(R.string.bus_station_detail);
			title.setText(busStationModel.getName());
			title_img.setVisibility(View.GONE);
			// Example: road R and direction D are shown as 位于RD.
			positionText.setText("位于" + busStationModel.getRoad() + busStationModel.getDirect());
			break;
		case 1:// 我的线路
			top_name.setText(R.string.bus_line_detail);
			title.setText(busLineModel.getLName() + "路  行车方向  下行"); // 线路的详细信息说明中只有下行
			title_img.setVisibility(View.VISIBLE);
			break;

		default:
			switch (currStoreTab) {
			case 0:// 收藏站点
				top_name.setText(R.string.bus_station_detail);
				title.setText(busStoreModel.getTitle());
				title_img.setVisibility(View.GONE);
				break;
			case 1:// 收藏线路
				top_name.setText(R.string.bus_line_detail);
				title.setText(busStoreModel.getTitle() + "路  行车方向  下行");
				title_img.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_detail_top_back:
			this.finish();
			break;
		case R.id.bus_detail_top_refresh:
			// The current mode decides what is refetched, so after a row tap a refresh reloads the
			// line, not the station.
			task = new showDetailTask();
			task.execute(null, null, null);
			break;
		case R.id.bus_detail_favourite:
			// doStore receives the same flag and removes the item when it is stored.
			boolean stored = isStored();
			if (stored) {
				doStore(stored);
				favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav);
				StaticMethod.showToastShort(BusDetailActivity.this, "已删除收藏");
			} else {
				doStore(stored);
				favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav_full);
				StaticMethod.showToastShort(BusDetailActivity.this, "已加入收藏");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 是否已收藏
	 */
	private boolean isStored() {
		boolean isExisted;
		Cursor cursor;
		String sql = "select * from BUS_STORE where keyword = ?";
		String keyword = "";
		// Uses the same key as doStore for each mode, so lookup and storage agree; an unknown mode
		// looks up the empty keyword.
		switch (currFunctionTab) {
		case 0:
			keyword = busStationModel.getNoteGuid();
			break;
		case 1:
			keyword = busLineModel.getGuid();
			break;
		case 2:
			keyword = busStoreModel.getKeyword();
			break;
		case 3:
			keyword = busStationDetailModel.getGuid();
			break;
		case 4:
			keyword = busLineDetailModel.getSCode();
			break;

		default:
			break;
		}
		cursor = db.getWritableDatabase().rawQuery(sql,
				new String[] { String.valueOf(keyword) });
		// Any one matching row counts; duplicate rows give the same answer.
		if (cursor.moveToNext()) {
			isExisted = true;
			cursor.close();
		} else {
			isExisted = false;
			cursor.close();
		}

		return isExisted;
	}

	/**
	 * Builds a new adapter on every successful load because the parsers replace the list instead
	 * of refilling the old one. Modes 1 and 3 and stored lines use the line adapter; mode 0 and
	 * stored stations use the station adapter.
	 */
	private void initDetailList() {
		BusStationDetailAdapter stationAdapter;
		BusLineDetailAdapter lineAdapter;
		switch (currFunctionTab) {
		case 0:
			stationAdapter = new BusStationDetailAdapter(busStationDetailList,
					BusDetailActivity.this);
			busDetailListLayout.setAdapter(stationAdapter);
			break;
		case 1:
			lineAdapter = new BusLineDetailAdapter(busLineDetailList,
					BusDetailActivity.this);
			busDetailListLayout.setAdapter(lineAdapter);
			break;
		case 3:
			lineAdapter = new BusLineDetailAdapter(busLineDetailList,
					BusDetailActivity.this);
			busDetailListLayout.setAdapter(lineAdapter);
			break;

		default:
			switch (currStoreTab) {
			case 0:
				stationAdapter = new BusStationDetailAdapter(
						busStationDetailList, BusDetailActivity.this);
				busDetailListLayout.setAdapter(stationAdapter);
				break;
			case 1:
				lineAdapter = new BusLineDetailAdapter(busLineDetailList,
						BusDetailActivity.this);
				busDetailListLayout.setAdapter(lineAdapter);
				break;

			default:
				break;
			}

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		isFirstIn = false;
		// Only rows of a nearby-station list react: once the mode is 3, later taps fall to default
		// and do nothing.
		switch (currFunctionTab) {
		case 0:
			currFunctionTab = 3;
			// Kept so that doInBackground sends its Guid as the line key, and so that
			// onPostExecute, isStored and doStore read its name and Guid.
			busStationDetailModel = busStationDetailList.get(position);
			task = new showDetailTask();
			task.execute(null, null, null);
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the detail for the current mode. It shows a blocking progress dialog, fetches and
	 * parses off the UI thread, and returns a result code to onPostExecute.
	 */
	class showDetailTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(BusDetailActivity.this, "", "正在加载，请稍候...");
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses the
			// dialog.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Dismissed before the result is examined, so the block ends whether a list or a toast
			// follows.
			dialog.dismiss();
			// 0 = list filled, 1 = empty response, 2 = the server's errorMessage, 3 = parsed list
			// empty.
			switch (result) {
			case 0:
				initDetailList();
				switch (currFunctionTab) {
				// Only after a row tap: the header changes from station to line and the position
				// line is hidden.
				case 3:
					top_name.setText(R.string.bus_line_detail);
					title.setText(busStationDetailModel.getLName() + "路  行车方向  下行");
					title_img.setVisibility(View.VISIBLE);
					titlePositionLayout.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				// The icon follows the item now shown, which after a station-to-line switch is the
				// line.
				if (isStored()) {
					favouriteImg
							.setBackgroundResource(R.drawable.bus_ico_fav_full);
				} else {
					favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav);
				}
				break;
			case 1:
				StaticMethod.showToastShort(BusDetailActivity.this, "网络连接异常");
				break;
			case 2:
				StaticMethod
						.showToastShort(BusDetailActivity.this, errorMessage);
				break;
			case 3:
				StaticMethod.showToastShort(BusDetailActivity.this, "暂无可用数据");
				break;
			default:
				break;
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Mode 3 reuses the line URL with the tapped row's Guid; stored items send their
			// keyword to the station or line URL chosen by currStoreTab.
			String url = "";
			switch (currFunctionTab) {
			case 0:
				url = BusStationDetailURL + busStationModel.getNoteGuid();
				break;
			case 1:
				url = BusLineDetailURL + busLineModel.getGuid();
				break;
			case 3:
				url = BusLineDetailURL + busStationDetailModel.getGuid();
				break;

			default:
				switch (currStoreTab) {
				case 0:
					url = BusStationDetailURL + busStoreModel.getKeyword();
					break;
				case 1:
					url = BusLineDetailURL + busStoreModel.getKeyword();
					break;

				default:
					break;
				}
				break;
			}
			String response = HttpConnUtil.getHttpContent(url);
			// An empty reply from HttpConnUtil is reported as a connection error, and no parse is
			// attempted.
			if ("".equals(response)) {
				return 1;
			} else {
				switch (currFunctionTab) {
				case 0:
					parseStationDetail(response);
					// The errorCode set by the parse is tested first; the list size then separates
					// a filled result (0) from an empty one (3).
					if (!"0".equals(errorCode)) {
						return 2;
					}
					if (0 == busStationDetailList.size()) {
						return 3;
					}
					return 0;
				case 1:
					parseLineDetail(response);
					if (!"0".equals(errorCode)) {
						return 2;
					}
					if (0 == busLineDetailList.size()) {
						return 3;
					}
					return 0;
				case 3:
					parseLineDetail(response);
					if (!"0".equals(errorCode)) {
						return 2;
					}
					if (0 == busLineDetailList.size()) {
						return 3;
					}
					return 0;

				default:
					switch (currStoreTab) {
					case 0:
						parseStationDetail(response);
						if (!"0".equals(errorCode)) {
							return 2;
						}
						if (0 == busStationDetailList.size()) {
							return 3;
						}
						return 0;
					case 1:
						parseLineDetail(response);
						if (!"0".equals(errorCode)) {
							return 2;
						}
						if (0 == busLineDetailList.size()) {
							return 3;
						}
						return 0;

					default:
						break;
					}
					break;
				}
				return null;
			}
		}

	}

}
