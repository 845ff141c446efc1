/*
 * Lists consultations, one row per ConsulMode giving the doctor's name with a fixed suffix and the
 * consultation's dateTime. Records are appended through setCmsAdapter into a list the adapter
 * owns, and each row is inflated fresh.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.ConsulMode;

import java.util.ArrayList;
import java.util.List;

public class ConsultationListAdapter extends BaseAdapter {

	Context mContext;
	private List<ConsulMode> cms = new ArrayList<ConsulMode>();

	public ConsultationListAdapter(Context context) {
		this.mContext = context;
	}

	public List<ConsulMode> getCmsAdapter() {
		return cms;
	}

	public void setCmsAdapter(List<ConsulMode> cmsAdapter) {
		// Appends to the current records; it never clears them.
		this.cms.addAll(cmsAdapter);
	}

	@Override
	public int getCount() {
		return cms.size();
	}

	@Override
	public Object getItem(int position) {
		return cms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the record's sId parsed as a long, so sId must hold a decimal number: "42"
		// gives 42, while other text or null makes parseLong throw.
		return Long.parseLong(cms.get(position).sId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view =  inflater.inflate(R.layout.activity_personal_center_consultation_item, null);
		
		TextView tv_docName = (TextView) view.findViewById(R.id.apcci_textview_docname);
		tv_docName.setText(cms.get(position).docName + "医生");
		
		TextView tv_data = (TextView) view.findViewById(R.id.apcci_textview_datetime);
		tv_data.setText(cms.get(position).dateTime);
		
		return view;
	}

}
