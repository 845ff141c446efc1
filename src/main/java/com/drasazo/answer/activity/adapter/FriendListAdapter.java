/*
 * Lists friends as User rows drawn with the doctor row layout: userName as the name, realName with
 * a label as the title line, and userType in the status field. A User flagged isMore is drawn as
 * the shared "more" row instead, and every call inflates a new view.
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
import com.drasazo.answer.model.User;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter {

	private ArrayList<User> friendsList = new ArrayList<User>();
	private Context context;

	public FriendListAdapter(Context context, ArrayList<User> friendsList) {
		this.context = context;
		// Replaces the empty list made at the field, keeping the caller's list by reference.
		this.friendsList = friendsList;
	}

	@Override
	public int getCount() {
		return friendsList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell friends apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		User friend = friendsList.get(position);
		if (friend.isMore) {// 显示更多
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

			imgDocHead.setAlpha(255);
			// Without a pic the layout's default head image stays.
			if (friend.pic != null)
				imgDocHead.setImageBitmap(friend.pic);

			txtDocName.setText(friend.userName);
			// A null or empty realName leaves the title text as the layout has it.
			if (friend.realName != null && friend.realName.length() != 0) {
				txtDocTitle.setText("姓名："+friend.realName);
			}
			txtDocStatus.setText(friend.userType);
		}

		return convertView;
	}
}
