/*
 * Shows a list of POI search results in a dialog. onCreate turns each result into a name/address
 * row for a SimpleAdapter, and a tap reports the chosen result to the registered listener before
 * closing. The listener must be set before the tap to hear about it. The row position indexes
 * straight into poiList, so that list must not change while the dialog is showing.
 */
package com.bridalix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.MKPoiInfo;
import com.bridalix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the places a POI search found; tapping one hands it to the OnListItemClick and closes the
 * dialog.
 */
public class RouteSearchPoiDialog extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Receives the dialog along with the place, so one receiver can serve several pickers.
	 */
	public interface OnListItemClick {
		void onListItemClick(RouteSearchPoiDialog dlg, MKPoiInfo poi);
	}

	/**
	 * Kept by reference. Row order equals this list's order, which onItemClick depends on.
	 */
	private ArrayList<MKPoiInfo> poiList;
	private OnListItemClick onListItemClick;

	public RouteSearchPoiDialog(Context context, ArrayList<MKPoiInfo> poiList) {
		super(context);
		this.poiList = poiList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_poi_search);
		// The keys "name" and "address" must match the from-array given to SimpleAdapter below. A
		// null name or address is bound as empty text.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (MKPoiInfo poi : poiList) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", poi.name);
			row.put("address", poi.address);
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.poi_search_listview);
		listView.setAdapter(new SimpleAdapter(getContext(), rows, R.layout.listview_poi_result,
				new String[] { "name", "address" }, new int[] { R.id.poi_name, R.id.poi_address }));
		listView.setOnItemClickListener(this);
	}

	public void setOnListClickListener(OnListItemClick onListItemClick) {
		this.onListItemClick = onListItemClick;
	}

	/**
	 * The position maps one-to-one onto poiList because the list has no header rows.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onListItemClick != null) {
			onListItemClick.onListItemClick(this, poiList.get(position));
		}
		// Dismisses even when no listener is set, so a tap always closes the picker.
		dismiss();
	}
}
