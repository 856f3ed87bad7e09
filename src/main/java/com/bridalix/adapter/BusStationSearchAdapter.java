/*
 * Binds station search results to a list view, one row per station, with its name, a location line
 * and a line built from two more model fields. getView reuses the row the list view hands back
 * when there is one and reads its three text views from the holder stored in its tag. Otherwise it
 * inflates the row and fills that holder. The list given to the constructor is read directly by
 * getCount and getItem.
 */
package com.bridalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.R;
import com.bridalix.model.BusStationModel;

import java.util.ArrayList;

public class BusStationSearchAdapter extends BaseAdapter
{
	private ArrayList<BusStationModel> busStationList = null;
    private LayoutInflater inflater = null;
    
    public BusStationSearchAdapter(ArrayList<BusStationModel> busStationList, Context context) 
    {
 		super();
 		this.busStationList = busStationList;
 		this.inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() 
	{
		return busStationList.size();
	}

	public Object getItem(int position) 
	{
		return busStationList.get(position);
	}

	public long getItemId(int position) 
	{
		// The id is the position itself.
		return position;
	}

	
	class BusStationSearchViewHolder
    {
    	private TextView title;
    	private TextView positionText;
    	private TextView busText;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;// 解决ListView滚动的优化问题，convertView重用,在getView()方法里的第二个参数“convertView”就缓存了同类型的之前创建过的视图的引用。当然，在使用它的时候我们一般都会先判断它是否为null；
		BusStationSearchViewHolder busStationSearchViewHolder; 
        if (v == null) {  
        	v = inflater.inflate(R.layout.bus_search_station_result, null);
        	busStationSearchViewHolder = new BusStationSearchViewHolder(); 
        	busStationSearchViewHolder.title = (TextView) v.findViewById(R.id.bus_search_station_result_list_title);
        	busStationSearchViewHolder.positionText= (TextView)v.findViewById(R.id.bus_search_station_result_list_posotion_text);
        	busStationSearchViewHolder.busText = (TextView)v.findViewById(R.id.bus_search_station_result_list_bus_text);
        	v.setTag(busStationSearchViewHolder);    
        } else {
        	// The holder was attached when this row was first inflated.
        	busStationSearchViewHolder = (BusStationSearchViewHolder) v.getTag();  
        }  
		
		BusStationModel busStation = (BusStationModel) getItem(position);
		// 显示内容
		
		busStationSearchViewHolder.title.setText(busStation.getName());
		// The prefix 位于 is followed directly by road and direction, with no separator; a null part
		// is concatenated as the text null.
		busStationSearchViewHolder.positionText.setText("位于"+busStation.getRoad()+busStation.getDirect());
		// This formats as sect(canton); for example, values A and B give A(B).
		busStationSearchViewHolder.busText.setText(busStation.getSect()+"("+busStation.getCanton()+")");

		return v;
	}

}
