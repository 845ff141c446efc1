/*
 * Binds a list of Doctor records to rows of the listitem_doctor layout. The title view shows
 * purchase text and the status view shows usage text. The list is held by reference, so changes
 * made by the caller show once the adapter is notified.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.Doctor;

import java.util.ArrayList;

/**
 * 已购买的电话服务：每行显示医生头像、姓名、购买信息和使用信息
 */
public class BoughtServiceListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Doctor> doctors;

	public BoughtServiceListAdapter(Context context, ArrayList<Doctor> doctors) {
		this.context = context;
		this.doctors = doctors;
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids move whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Doctor doctor = doctors.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so no text or image
		// from another doctor can stay behind in this row.
		convertView = inflater.inflate(R.layout.listitem_doctor, null);

		ImageView imgDocHead = (ImageView) convertView
				.findViewById(R.id.imgDocHead);
		TextView txtDocName = (TextView) convertView
				.findViewById(R.id.txtDocName);
		TextView txtDocTitle = (TextView) convertView
				.findViewById(R.id.txtDocTitle);
		TextView txtDocStatus = (TextView) convertView
				.findViewById(R.id.txtDocStatus);

		// When pic is null, the image view keeps whatever the freshly inflated layout gives it.
		if (doctor.pic != null)
			imgDocHead.setImageBitmap(doctor.pic);
		txtDocName.setText(doctor.docName); // 姓名
		txtDocTitle.setText(doctor.buyinfo); // 购买信息
		txtDocStatus.setText(doctor.useinfo); // 使用信息

		return convertView;
	}

}
