/*
 * Fills a list view with bus line search results, one row per line, showing its name with the
 * suffix 路 and its direction text. Rows are inflated only when the list view hands in no view to
 * reuse. The two text views are then found once and kept in a holder set as the row's tag, which
 * later binds read back.
 */
package com.bridalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.R;
import com.bridalix.model.BusLineModel;

import java.util.ArrayList;

public class BusLineSearchAdapter extends BaseAdapter
{
	private ArrayList<BusLineModel> busLineList = null;
    private LayoutInflater inflater = null;
    
    public BusLineSearchAdapter(ArrayList<BusLineModel> busLineList, Context context) 
    {
 		super();
 		this.busLineList = busLineList;
 		this.inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() 
	{
		return busLineList.size();
	}

	public Object getItem(int position) 
	{
		return busLineList.get(position);
	}

	public long getItemId(int position) 
	{
		// The position doubles as the id.
		return position;
	}

	
	class BusLineSearchViewHolder
    {
    	private TextView title;
    	private TextView busText;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;// 解决ListView滚动的优化问题，convertView重用,在getView()方法里的第二个参数“convertView”就缓存了同类型的之前创建过的视图的引用。当然，在使用它的时候我们一般都会先判断它是否为null；
        BusLineSearchViewHolder busLineSearchHolder; 
        if (v == null) {  
        	v = inflater.inflate(R.layout.bus_search_line_result, null);
        	busLineSearchHolder = new BusLineSearchViewHolder(); 
        	busLineSearchHolder.title = (TextView) v.findViewById(R.id.bus_search_line_result_list_title);
        	busLineSearchHolder.busText= (TextView)v.findViewById(R.id.bus_search_line_result_list_posotion_text);
        	v.setTag(busLineSearchHolder);    
        } else {
        	// Both text fields are overwritten below on every bind, so nothing from the row's
        	// previous position remains.
        	busLineSearchHolder = (BusLineSearchViewHolder) v.getTag();  
        }  
		
		BusLineModel busLine = (BusLineModel) getItem(position);
		// 显示内容
		busLineSearchHolder.title.setText(busLine.getLName()+"路");
		busLineSearchHolder.busText.setText(busLine.getLDirection());

		return v;
	}

}
