/*
 * Lists doctors from a caller-owned list, drawing a Doctor flagged isMore as the shared "more" row
 * and any other Doctor as a row with head picture, status icon, name, title and good rate. Each
 * call inflates a new view, so nothing carries over between rows, and getItemId is 0 for every
 * position.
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

public class DoctorListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Doctor> doctors;

	/**
	 * The list is kept by reference, not copied, so the caller's additions show after the next
	 * redraw.
	 */
	public DoctorListAdapter(Context context, ArrayList<Doctor> doctors) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Doctor doctor = doctors.get(position);
		// An isMore entry shows only the listitem_more layout; none of its other fields are read.
		if (doctor.isMore) {// 显示更多
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_more,
					null);
			return convertView;
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.listitem_doctor, null);

			ImageView imgDocHead = (ImageView) convertView
					.findViewById(R.id.imgDocHead);
			TextView txtDocName = (TextView) convertView
					.findViewById(R.id.txtDocName);
			TextView txtDocTitle = (TextView) convertView
					.findViewById(R.id.txtDocTitle);
			TextView txtDocStatus = (TextView) convertView
					.findViewById(R.id.txtDocStatus);
			ImageView imgDocStatus = (ImageView) convertView
					.findViewById(R.id.imgDocStatus);

			// Codes 0 to 3 choose a status drawable; any other code keeps the layout's own
			// background.
			if (doctor.docStatus == 0) {
				imgDocStatus.setBackgroundResource(R.drawable.status_available);
			} else if (doctor.docStatus == 1) {
				imgDocStatus.setBackgroundResource(R.drawable.status_busy);
			} else if (doctor.docStatus == 2) {
				imgDocStatus.setBackgroundResource(R.drawable.status_leave);
			} else if (doctor.docStatus == 3) {
				imgDocStatus.setBackgroundResource(R.drawable.status_unavailable);
			}

			// Full opacity is set before the picture; without a pic the layout's own head image
			// stays.
			imgDocHead.setAlpha(255);
			if (doctor.pic != null)
				imgDocHead.setImageBitmap(doctor.pic);
			txtDocName.setText(doctor.docName); // 姓名
			txtDocTitle.setText(doctor.docTitle); // 职称/单位
			txtDocStatus.setText(doctor.goodrate); // 满意度

		}

		return convertView;
	}

}
