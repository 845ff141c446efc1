/*
 * Shows the groups in use, copied from GroupManager when the adapter is built, each row with a
 * login icon, name, password line and a selection box from isSelect. A static visibility flag set
 * through enableShow decides whether password lines show and is shared by every instance. A
 * missing password is looked up in ConfigManager by group name and cached back into the Group.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.common.ConfigManager;
import com.drasazo.answer.model.Group;
import com.drasazo.answer.model.GroupManager;

import java.util.ArrayList;

public class GroupsManagerAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<Group> usedGroups = new ArrayList<Group>();

	public GroupsManagerAdapter(Context context) {
		this.context = context;

		usedGroups.clear();
		// A snapshot: groups GroupManager adds later do not appear until a new adapter is made.
		usedGroups.addAll(GroupManager.Instance().usedGroups);

	}

	@Override
	public int getCount() {
		return usedGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return usedGroups.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.listitem_groups_manager,
					null);
		}

		// Any exception while binding is printed and the row is returned as far as it was filled.
		try {
			ImageView itemIconUser = (ImageView) v.findViewById(R.id.itemIconUser);
			Group group = usedGroups.get(position);
			if (group.isLogined) {
				itemIconUser.setBackgroundResource(R.drawable.group_ico);
			} else
				itemIconUser.setBackgroundResource(R.drawable.group_ico_off);

			TextView groupName = (TextView) v.findViewById(R.id.group_name);
			groupName.setText(group.name);

			TextView password = (TextView) v.findViewById(R.id.password);
			if (!group.havePwd) {
				password.setText("密码：无");
				password.setVisibility(show);
			} else {
				// An empty password with an empty stored value under the group's name shows the
				// lost label; a stored value is copied into group.password, so the next bind skips
				// the lookup.
				if (group.password.equals("")) {
					if (ConfigManager.Instance(context).loadString(group.name)
							.equals("")) {
						password.setText("密码：丢失");
						password.setVisibility(show);
					} else {
						group.password = ConfigManager.Instance(context)
								.loadString(group.name);
						password.setText("密码：" + group.password);
						password.setVisibility(show);
					}
				} else {
					password.setText("密码：" + group.password);
					password.setVisibility(show);
				}
			}

			CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
			checkBox.setChecked(group.isSelect);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	private static int show = View.INVISIBLE;// 密码框的可见性

	/**
	 * Only changes the shared flag; rows already drawn keep their visibility until getView runs
	 * again.
	 */
	public void enableShow(boolean enable) {
		if (enable)
			show = View.VISIBLE;
		else
			show = View.INVISIBLE;
	}

}
