/*
 * Lists the bus lines that serve a station, each row showing the line name and how far away its
 * next bus is. In getView the distance from the model picks one of three wordings for the three
 * status text views. Each branch sets all three, so a reused row never shows text from another
 * state. Row views are inflated once, and their four text views are cached in a holder on the tag.
 */
package com.bridalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.R;
import com.bridalix.model.BusStationDetailModel;

import java.util.ArrayList;

public class BusStationDetailAdapter extends BaseAdapter
{
	private ArrayList<BusStationDetailModel> busStationDetailList = null;
    private LayoutInflater inflater = null;
    
    public BusStationDetailAdapter(ArrayList<BusStationDetailModel> busStationDetailList, Context context) 
    {
 		super();
 		this.busStationDetailList = busStationDetailList;
 		this.inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() 
	{
		return busStationDetailList.size();
	}

	public Object getItem(int position) 
	{
		return busStationDetailList.get(position);
	}

	public long getItemId(int position) 
	{
		// Ids are just positions.
		return position;
	}

	
	class BusStationDetailViewHolder
    {
    	private TextView lineName;
    	private TextView stationDetailText1;
    	private TextView stationCount;
    	private TextView stationDetailText2;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;// 解决ListView滚动的优化问题，convertView重用,在getView()方法里的第二个参数“convertView”就缓存了同类型的之前创建过的视图的引用。当然，在使用它的时候我们一般都会先判断它是否为null；
		BusStationDetailViewHolder busStationDetailViewHolder; 
        if (v == null) {  
        	v = inflater.inflate(R.layout.bus_station_detail, null);
        	busStationDetailViewHolder = new BusStationDetailViewHolder(); 
        	busStationDetailViewHolder.lineName = (TextView) v.findViewById(R.id.bus_station_detail_content_line_name);
        	busStationDetailViewHolder.stationDetailText1= (TextView)v.findViewById(R.id.bus_station_detail_content_text1);
        	busStationDetailViewHolder.stationCount= (TextView)v.findViewById(R.id.bus_station_detail_content_text_station_count);
        	busStationDetailViewHolder.stationDetailText2 = (TextView)v.findViewById(R.id.bus_station_detail_content_text2);
        	v.setTag(busStationDetailViewHolder);    
        } else {
        	// A reused row gets its holder from the tag instead of four new lookups.
        	busStationDetailViewHolder = (BusStationDetailViewHolder) v.getTag();  
        }  
		
		BusStationDetailModel detailModel = (BusStationDetailModel) getItem(position);
		// 显示内容
		
		// A distance of 0 means the next bus waits to depart, -1 that there is none, and any other
		// value is the number of stations the next bus is away.
		switch (detailModel.getDistince()) {
		// The fields read 下趟车 and 待发, and the trailing field is blanked.
		case 0:
			busStationDetailViewHolder.stationDetailText1.setText("下趟车");
			busStationDetailViewHolder.stationCount.setText("待发");
			busStationDetailViewHolder.stationDetailText2.setText("");
			break;
		// Only the middle field holds 暂无; the other two are cleared.
		case -1:
			busStationDetailViewHolder.stationDetailText1.setText("");
			busStationDetailViewHolder.stationCount.setText("暂无");
			busStationDetailViewHolder.stationDetailText2.setText("");
			break;

		// This covers every value other than 0 and -1, other negatives included; for a distance of
		// 3 the three fields read 下趟车距离, 3 and 站.
		default:
			busStationDetailViewHolder.stationDetailText1.setText("下趟车距离");
			busStationDetailViewHolder.stationCount.setText(String.valueOf(detailModel.getDistince()));
			busStationDetailViewHolder.stationDetailText2.setText("站");
			break;
		}
		// This is set after and outside the switch, so the line name is written whatever the
		// distance is.
		busStationDetailViewHolder.lineName.setText(detailModel.getLName());

		return v;
	}

}
