/*
 * Shows the stops of a bus line in a list view, one row per stop, with the stop name beside a
 * fixed bus-point icon. getCount and getItem read straight from the list passed to the
 * constructor. getView inflates a row only when no recycled view is handed in, and caches the
 * row's child views in a holder kept as its tag.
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
import com.bridalix.model.BusLineDetailModel;

import java.util.ArrayList;

public class BusLineDetailAdapter extends BaseAdapter
{
	/**
	 * This is the caller's list itself, not a copy, so counts and rows follow its current
	 * contents, and a null list makes getCount throw.
	 */
	private ArrayList<BusLineDetailModel> busLineDetailList = null;
    private LayoutInflater inflater = null;
    
    public BusLineDetailAdapter(ArrayList<BusLineDetailModel> busLineDetailList, Context context) 
    {
 		super();
 		this.busLineDetailList = busLineDetailList;
 		this.inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() 
	{
		return busLineDetailList.size();
	}

	public Object getItem(int position) 
	{
		return busLineDetailList.get(position);
	}

	public long getItemId(int position) 
	{
		// Ids are only positions, so they give a stop no lasting identity if the list changes.
		return position;
	}

	class BusLineDetailViewHolder
    {
    	private ImageView busPoint;
    	private TextView stationName;
    	private TextView inTime;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
        BusLineDetailViewHolder busLineDetailViewHolder; 
        if (v == null) {  
        	v = inflater.inflate(R.layout.bus_line_detail, null);  
        	busLineDetailViewHolder = new BusLineDetailViewHolder(); 
        	busLineDetailViewHolder.busPoint = (ImageView) v.findViewById(R.id.bus_line_detail_content_img);
        	busLineDetailViewHolder.stationName= (TextView)v.findViewById(R.id.bus_line_detail_content_station_name);
        	busLineDetailViewHolder.inTime = (TextView)v.findViewById(R.id.bus_line_detail_content_intime);
        	v.setTag(busLineDetailViewHolder);    
        } else {
        	// A recycled row already carries the holder that was set when it was inflated, so the
        	// three view lookups are skipped.
        	busLineDetailViewHolder = (BusLineDetailViewHolder) v.getTag();  
        }  
		
		BusLineDetailModel busLineDetail = (BusLineDetailModel) getItem(position);
		
		// 显示内容
		busLineDetailViewHolder.stationName.setText(busLineDetail.getSName());
		busLineDetailViewHolder.busPoint.setBackgroundResource(R.drawable.bus_ico_buspoint);
		
		// This is cleared on every bind so that a recycled row keeps no time text from an earlier
		// position.
		busLineDetailViewHolder.inTime.setText("");
		
		return v;
	}

}
