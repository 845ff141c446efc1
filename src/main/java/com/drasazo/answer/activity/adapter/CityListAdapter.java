/*
 * Shows each LocalPlace's name as one row, reusing the province row layout. The list passed to the
 * constructor is kept by reference, so changes the caller makes to it alter getCount and the rows
 * after the next redraw.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.LocalPlace;

import java.util.List;

/**
 * 城市列表数组适配器
 * 
 * @Funcation: CityListAdapter
 */
public class CityListAdapter extends BaseAdapter {

	Context mContext;
	List<LocalPlace> infos_city;

	public CityListAdapter(Context context,List<LocalPlace> infos_city)
	{
		this.mContext =  context;
		this.infos_city = infos_city;
	}
	@Override
	public int getCount() {
		return infos_city.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the LocalPlace itself, while getItemId below is just the position.
		return infos_city.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so convertView is never reused.
		View view = inflater.inflate(R.layout.activity_province_item,
				null);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.province_name_textView);
		tvTitle.setText(infos_city.get(position).name);
		
		return  view;
	}

}
