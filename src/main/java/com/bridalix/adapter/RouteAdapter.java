/*
 * Feeds a ListView with transit plans, one row per plan, binding a joined line-title string and a
 * distance label into a row layout. setRouteList keeps the caller's list by reference, so clear()
 * also empties that list. Neither method notifies the ListView, so the caller must call
 * notifyDataSetChanged after changing the data.
 */
package com.bridalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.MKTransitRoutePlan;
import com.bridalix.R;

import java.util.ArrayList;

/**
 * One row per transit plan: its line titles, then its distance.
 */
public class RouteAdapter extends BaseAdapter
{
	private ArrayList<MKTransitRoutePlan> routeList = new ArrayList<MKTransitRoutePlan>();
	private LayoutInflater inflater = null;

	public RouteAdapter(Context context)
	{
		super();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clear()
	{
		routeList.clear();
	}

	public void setRouteList(ArrayList<MKTransitRoutePlan> routeList)
	{
		this.routeList = routeList;
	}

	public int getCount()
	{
		return routeList.size();
	}

	public Object getItem(int position)
	{
		return routeList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null) {
			// Inflated without a parent, so the list supplies no layout params. A recycled row
			// skips inflation and has both of its texts overwritten below.
			v = inflater.inflate(R.layout.listview_route, null);
		}
		MKTransitRoutePlan plan = routeList.get(position);
		StringBuilder name = new StringBuilder();
		// Example: lines titled A and B give "A → B". A plan with no lines leaves the name empty.
		for (int i = 0; i < plan.getNumLines(); i++) {
			name.append(i > 0 ? " → " : "").append(plan.getLine(i).getTitle());
		}
		((TextView) v.findViewById(R.id.route_name)).setText(name);
		((TextView) v.findViewById(R.id.route_detail)).setText("全程约" + plan.getDistance() + "米");
		return v;
	}

}
