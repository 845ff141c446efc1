/*
 * Lists chat groups, each row showing the group's name, an icon for its login state, a lock when
 * it has a password and a line with registered and online member counts. Groups come from the
 * constructor or setGroups, and each getView call inflates a fresh listitem_group row.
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

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {

	private ArrayList<Group> groups = new ArrayList<Group>();
	private Context context;

	public GroupListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so a later setGroups clears and refills that same
	 * list.
	 */
	public GroupListAdapter(Context context, ArrayList<Group> groups) {
		this.context = context;
		this.groups = groups;
	}

	public ArrayList<Group> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<Group> groups) {
		// Clearing first means passing the list from getGroups back in leaves the adapter empty,
		// since the source is emptied before it is copied.
		this.groups.clear();
		this.groups.addAll(groups);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Group group = groups.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.listitem_group, null);

		ImageView imgGroupLock = (ImageView) convertView.findViewById(R.id.imgGroupLock);
		ImageView imgGroupStatus = (ImageView) convertView
				.findViewById(R.id.imgGroupStatus);
		// The status icon is hidden on every row, even though its background is still chosen
		// below.
		imgGroupStatus.setVisibility(View.GONE);
		TextView txtGroupName = (TextView) convertView.findViewById(R.id.txtGroupName);
		TextView txtGroupOnline = (TextView) convertView
				.findViewById(R.id.txtGroupOnline);
		TextView txtGroupNewNote = (TextView) convertView
				.findViewById(R.id.txtGroupNewNote);
		ImageView imgGroupIco = (ImageView) convertView.findViewById(R.id.imgGroupIco);

		if (group.isLogined) {
			imgGroupStatus.setBackgroundResource(R.drawable.status_available);
			imgGroupIco.setImageResource(R.drawable.group_ico);
		} else {
			imgGroupStatus.setBackgroundResource(R.drawable.status_unavailable);
			imgGroupIco.setImageResource(R.drawable.group_ico_off);
		}

		StringBuffer groupInfo = new StringBuffer();
		if (!group.havePwd) {
			imgGroupLock.setVisibility(View.GONE);
			groupInfo.append("无密码");
		} else
			groupInfo.append("有密码");

		txtGroupName.setText(group.name);
		// With havePwd true, total 12 and num 3 the line reads 有密码(注册成员:12 在线:3); without a
		// password the lock icon is also hidden.
		groupInfo.append("(注册成员:").append(group.total).append(" 在线:").append(group.num)
				.append(")");
		txtGroupOnline.setText(groupInfo.toString());

		return convertView;
	}
}
