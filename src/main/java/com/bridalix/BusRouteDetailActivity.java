/*
 * Shows a bus route passed in the launching Intent (start and target place, a title and the route
 * steps) and can send the route as a text message. handleIntent must run before initView, which
 * reads the extras, and findView before initView, which fills the views.
 */
package com.bridalix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.adapter.RouteStepAdapter;

import java.util.ArrayList;

public class BusRouteDetailActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	private TextView startTextView;
	private TextView targetTextView;
	private String startPlace;
	private String targetPlace;
	private ListView routeListView;
	private Context context;
	private RouteStepAdapter adapter;
	private String title;
	private TextView titleText;
	private String[] overView;
	private String[] steps;
	/**
	 * Built once in initView by interleaving steps with overView; the message text numbers these
	 * same entries.
	 */
	private ArrayList<String> stepList = new ArrayList<String>();
	private Button shareRouteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.activity_bus_route_detail);
		handleIntent();
		findView();
		initView();
	}

	/**
	 * 布局文件加载
	 */
	private void findView() {
		backButton = (Button) findViewById(R.id.back_button);
		startTextView = (TextView) findViewById(R.id.start_place_text);
		targetTextView = (TextView) findViewById(R.id.target_place_text);
		titleText = (TextView) findViewById(R.id.title_text);
		routeListView = (ListView) findViewById(R.id.route_step_listview);
		shareRouteButton = (Button) findViewById(R.id.share_route_button);
	}

	private void handleIntent() {
		Intent intent = getIntent();
		startPlace = intent.getStringExtra("startPlace");
		targetPlace = intent.getStringExtra("targetPlace");
		overView = intent.getStringArrayExtra("overView");
		steps = intent.getStringArrayExtra("steps");
		title = intent.getStringExtra("title");
	}

	private void initView() {
		startTextView.setText("起点：" + startPlace);
		targetTextView.setText("终点：" + targetPlace);
		titleText.setText(title);
		backButton.setOnClickListener(this);
		shareRouteButton.setOnClickListener(this);

		adapter = new RouteStepAdapter(context);
		routeListView.setAdapter(adapter);
		// Each step is followed by the overView entry with the same index, if any: steps s0, s1,
		// s2 with overView o0, o1 give s0, o0, s1, o1, s2. overView entries beyond the number of
		// steps are dropped.
		for (int i = 0; i < steps.length; i++) {
			stepList.add(steps[i]);
			if (overView.length > i) {
				stepList.add(overView[i]);
			}
		}
		adapter.setSteps(stepList);
		adapter.notifyDataSetChanged();
	}

	private String setupSmsBody() {
		StringBuilder smsBody = new StringBuilder();
		smsBody.append("从").append(startPlace).append("到").append(targetPlace)
				.append("可以这么去：");
		// Entries are numbered from 1, one per line, for example "1:s0" and then "2:o0".
		int count = stepList.size();
		for (int i = 0; i < count; i++) {
			smsBody.append(i + 1).append(":").append(stepList.get(i))
					.append("\n");
		}
		smsBody.append("信息支持：示例公交 (3g.businfo.example)");
		return smsBody.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.share_route_button:
			// Asks the platform for its messaging screen by the mms-sms type, with the route text
			// in sms_body for the user to send.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("smsto:"));
			intent.putExtra("sms_body", setupSmsBody());
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
