/*
 * Fills a grid with the recommended doctors held by UserManager, showing each one's head picture,
 * status icon, name and title. The adapter keeps UserManager's RecomDocList by reference rather
 * than copying it, so the grid follows that list on each redraw. getView reuses convertView, so
 * each field it binds must be reset per row, and it can write a decoded picture into the Doctor it
 * shows. runCount counts getView calls over the adapter's life.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.Doctor;
import com.drasazo.answer.model.UserManager;

import java.util.ArrayList;

public class DoctorGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public: reassigning it points this adapter at another list without changing UserManager's.
	 */
	public ArrayList<Doctor> recomDocList;

	public DoctorGridAdapter(Context context, GridView gv) {
		this.context = context;
		recomDocList = UserManager.Instance().RecomDocList;
		this.gridView = gv;
	}

	@Override
	public int getCount() {
		return recomDocList.size();
	}

	@Override
	public Object getItem(int position) {
		return recomDocList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int runCount = 0; // 用于获取加载的次数

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated only when there is no view to recycle; a recycled view still holds the
		// last row's content until reset below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.griditem_doctor,
					null);
		}

		Doctor doctor = recomDocList.get(position);
		ImageView imgDocHead = (ImageView) convertView
				.findViewById(R.id.imgDocHead);
		TextView txtDocName = (TextView) convertView
				.findViewById(R.id.txtDocName);
		TextView txtDocTitle = (TextView) convertView
				.findViewById(R.id.txtDocTitle);
		// A recycled head view first loses the last doctor's face and tag.
		imgDocHead.setTag(null);
		imgDocHead.setImageResource(R.drawable.default_face);
		// picUrl must not be null. An empty URL stores the default face in doctor.pic; otherwise,
		// while pic is null, the head view is tagged picUrl_docID, e.g. a.jpg_7. A picture already
		// held is put on the view.
		if (doctor.picUrl.equals("")) // 链接为空就使用默认背景
			doctor.pic = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_face);
		else if (doctor.pic == null) // 没有下载过，就记录
			imgDocHead.setTag(doctor.picUrl + "_" + doctor.docID);
		if (doctor.pic != null)
			imgDocHead.setImageBitmap(doctor.pic);

		ImageView imgDocStatus = (ImageView) convertView
				.findViewById(R.id.imgDocStatus);

		// Status codes 0 to 3 choose a drawable; any other code leaves whatever background the
		// recycled view already had.
		if (doctor.docStatus == 0) {
			imgDocStatus.setBackgroundResource(R.drawable.status_available);
		} else if (doctor.docStatus == 1) {
			imgDocStatus.setBackgroundResource(R.drawable.status_busy);
		} else if (doctor.docStatus == 2) {
			imgDocStatus.setBackgroundResource(R.drawable.status_leave);
		} else if (doctor.docStatus == 3) {
			imgDocStatus.setBackgroundResource(R.drawable.status_unavailable);
		}
		txtDocName.setText(doctor.docName);
		txtDocTitle.setText(doctor.docTitle);
		runCount++;
		return convertView;
	}

	GridView gridView;
}
