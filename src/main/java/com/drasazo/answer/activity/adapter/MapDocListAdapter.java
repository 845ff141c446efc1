/*
 * Backs a list of doctors. getCount and getItem read the public mapDocs list. getView inflates a
 * new row for each call and fills it with the doctor's name, department and goodat text.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.MapDoctorsMode;

import java.util.ArrayList;

public class MapDocListAdapter extends BaseAdapter {
	
	Context mContext;
	
	/**
	 * Public and never reassigned, so the adapter always reads this same list.
	 */
	public ArrayList<MapDoctorsMode> mapDocs = new ArrayList<MapDoctorsMode>();
	
	
	public MapDocListAdapter(Context context) {
		mContext = context;
	}
	
	public ArrayList<MapDoctorsMode> getMapDocs() {
		return mapDocs;
	}

	/**
	 * Appends to the existing entries rather than replacing them, so calling it twice with the
	 * same list shows each doctor twice.
	 */
	public void setMapDocs(ArrayList<MapDoctorsMode> mapDocs) {
		this.mapDocs.addAll(mapDocs);
	}

	@Override
	public int getCount() {
		return mapDocs.size();
	}

	@Override
	public Object getItem(int position) {
		return mapDocs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated again on every call; convertView is ignored.
		View view = inflater.inflate(R.layout.activity_doctors_item, null);
		
		TextView tvName = (TextView) view.findViewById(R.id.docItem_docName_textView);
		tvName.setText(mapDocs.get(position).name);
		
		TextView tvDept = (TextView) view.findViewById(R.id.docItem_dept_textView);
		tvDept.setText(mapDocs.get(position).dept);
		
		TextView tvGoodat = (TextView) view.findViewById(R.id.docItem_goodat_textView);
		tvGoodat.setText(mapDocs.get(position).goodat);
		
		return view;
	}

}
