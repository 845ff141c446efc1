/*
 * Backs a hospital list: getCount and getItem read the public hoss list, and getView builds each
 * row from the hospital at that position, showing its name and a doctor-count label.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.HospitalMode;

import java.util.ArrayList;

public class HospitalListAdapter extends BaseAdapter {

	
	Context mContxt;
	
	/**
	 * Public and never replaced, so callers can change it directly or through setHoss, and the
	 * adapter always reads the same list object.
	 */
	public ArrayList<HospitalMode> hoss = new ArrayList<HospitalMode>();
	
	
	public HospitalListAdapter(Context context){
		mContxt = context;
	}

	public ArrayList<HospitalMode> getHoss() {
		return hoss;
	}

	/**
	 * Appends to the existing list instead of replacing it, so repeated calls pile up entries.
	 */
	public void setHoss(ArrayList<HospitalMode> hoss) {
		this.hoss.addAll(hoss);
	}
	
	@Override
	public int getCount() {
		return hoss.size();
	}

	@Override
	public Object getItem(int position) {
		return hoss.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused.
		View view = inflater.inflate(R.layout.activity_hospital_item, null);
		TextView HosName = (TextView) view.findViewById(R.id.hosName_textView);
		HosName.setText(hoss.get(position).name);
		
		TextView DocNum = (TextView) view.findViewById(R.id.docNum_textView);
		// The doctors value is joined onto a fixed label rather than set as a number.
		DocNum.setText("医生数量："+hoss.get(position).doctors);
		
		return view;
	}


}
