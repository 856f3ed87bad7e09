/*
 * Feeds a ListView with route step texts and picks each row's icon from its position alone, never
 * from the text. setSteps keeps the caller's list by reference and does not notify the view.
 */
package com.bridalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.R;

import java.util.ArrayList;

/**
 * One row per route step. BusRouteDetailActivity interleaves walks and rides, so even rows are
 * walks and odd rows are rides.
 */
public class RouteStepAdapter extends BaseAdapter
{
	private ArrayList<String> steps = new ArrayList<String>();
	private LayoutInflater inflater = null;

	public RouteStepAdapter(Context context)
	{
		super();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSteps(ArrayList<String> steps)
	{
		this.steps = steps;
	}

	public int getCount()
	{
		return steps.size();
	}

	public Object getItem(int position)
	{
		return steps.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null) {
			// A recycled row is reused as is, since both its text and its icon are set again
			// below.
			v = inflater.inflate(R.layout.listview_route_step, null);
		}
		((TextView) v.findViewById(R.id.step_text)).setText(steps.get(position));
		((ImageView) v.findViewById(R.id.step_image)).setImageResource(
				position % 2 == 0 ? R.drawable.gjhc_icon_walk : R.drawable.gjhc_icon_bus);
		return v;
	}

}
