/*
 * Shows the messages of one consultation, each ConsulRecMode row naming its sender, its message
 * rendered from HTML and its dateTime. The doctor's name comes from the constructor or setDocName
 * and the current user's name from UserManager, both read at bind time, so a new docName applies
 * to rows drawn after it is set.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.ConsulRecMode;
import com.drasazo.answer.model.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ConsultationRecordAdapter extends BaseAdapter {

	Context mContext;
	List<ConsulRecMode> crmsCA = new ArrayList<ConsulRecMode>();
	private String docName;

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public ConsultationRecordAdapter(Context context, String docName) {
		this.mContext = context;
		this.docName = docName;
	}

	public List<ConsulRecMode> getCrmsCA() {
		return crmsCA;
	}

	public void setCrmsCA(List<ConsulRecMode> crmsCA) {
		// Appends to the existing messages instead of replacing them.
		this.crmsCA.addAll(crmsCA);
	}

	@Override
	public int getCount() {
		return crmsCA.size();
	}

	@Override
	public Object getItem(int position) {
		return crmsCA.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.activity_personal_center_consultation_item_2, null);

		// userType must parse as an int; 1 labels the row with the current user's name and a
		// colon, any other value with docName as given.
		TextView tv_whoTell = (TextView) view
				.findViewById(R.id.apcci_2_textview_docname);
		// 判断谁发了消息
		if (Integer.parseInt(crmsCA.get(position).userType) == 1) {
			tv_whoTell.setText(UserManager.Instance().me.userName + "：");
		} else {
			tv_whoTell.setText(docName);
		}

		TextView tv_msg = (TextView) view.findViewById(R.id.apcci_2_textview_msg);
		// Placeholders keep their brackets: with userName li, "hello [username]" becomes "hello
		// [li]" before Html.fromHtml turns the text's markup into styled text.
		String msg = crmsCA.get(position).msg.replace("[username]", "["
				+ UserManager.Instance().me.userName + "]").replace("[docname]",
				"[" + docName + "]");
		tv_msg.setText(Html.fromHtml(msg));

		TextView tv_data = (TextView) view.findViewById(R.id.apcci_2_textview_datetime);
		tv_data.setText(crmsCA.get(position).dateTime);

		return view;
	}

}
