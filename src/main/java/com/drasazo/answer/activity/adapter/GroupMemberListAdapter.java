/*
 * Lists the members of one Group, each drawn with online status, user name and an image picked
 * from its userType, or as the shared "more" row when flagged isMore. getCount removes the current
 * user from group.userList before counting, and getItem and getView index that same trimmed list,
 * so the adapter edits the Group it was given. Each getView call inflates a new row.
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
import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;

import java.util.Iterator;

public class GroupMemberListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and held by reference; changes to its userList, by the adapter or elsewhere, show on
	 * the next redraw.
	 */
	public Group group;

	public GroupMemberListAdapter(Context context, Group group) {
		this.context = context;
		this.group = group;
	}

	@Override
	public int getCount() {

		// 组成员不显示自己
		Iterator<User> tempUserList = group.userList.iterator();
		// Each call removes at most the first member whose userID equals the current user's
		// userID, then stops; with that user at index 2 of five members, the count becomes four
		// and later members shift down by one. The list's iterator must support remove.
		while (tempUserList.hasNext()) {
			User tempUser = tempUserList.next();

			if (UserManager.Instance().me.userID.equals(tempUser.userID)) {
				tempUserList.remove();
				break;
			}
		}

		return group.userList.size();
	}

	@Override
	public Object getItem(int position) {
		return group.userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		User user = group.userList.get(position);
		if (user.isMore) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_more,
					null);

			return convertView;
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.listitem_group_member, null);

			ImageView imgMemberHead = (ImageView) convertView
					.findViewById(R.id.imgMemberHead);
			ImageView imgMemberStatus = (ImageView) convertView
					.findViewById(R.id.imgMemberStatus);
			TextView txtGroupName = (TextView) convertView
					.findViewById(R.id.txtGroupName);
			TextView memberType = (TextView) convertView
					.findViewById(R.id.txtMemberType);
			TextView txtGroupst = (TextView) convertView
					.findViewById(R.id.txtMemberSt);

			// isLogined picks the available or unavailable status drawable and an online or
			// offline label.
			if (group.userList.get(position).isLogined) {
				imgMemberStatus
						.setBackgroundResource(R.drawable.status_available);
				txtGroupst.setText("在线");
			} else {
				imgMemberStatus
						.setBackgroundResource(R.drawable.status_unavailable);
				txtGroupst.setText("离线");
			}
			txtGroupName.setText(group.userList.get(position).userName);

			// userType must parse as an int. Codes 0, 1, 2 and 9 pick the group_visitor,
			// group_askuser, group_askdoctor and group_quasario images; any other code leaves the
			// layout's image.
			int userType = Integer.parseInt(group.userList.get(position).userType);
			switch (userType) {
			case 0:
				imgMemberHead.setImageResource(R.drawable.group_visitor);
				break;
			case 1:
				imgMemberHead.setImageResource(R.drawable.group_askuser);
				break;
			case 2:
				imgMemberHead.setImageResource(R.drawable.group_askdoctor);
				break;
			case 9:
				imgMemberHead.setImageResource(R.drawable.group_quasario);
				break;
			}

		}

		return convertView;
	}
}
