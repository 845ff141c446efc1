/*
 * Shows consulting topics as a list. Entries marked isMore render a separate "more" row, and other
 * entries show a shortened title. The constructor keeps the caller's list itself, so changes the
 * caller makes to it appear after the view refreshes.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.ConsMsgTopic;

import java.util.ArrayList;

public class MessageConsultingAdapter extends BaseAdapter {
    public ArrayList<ConsMsgTopic> consMsgTopics = new ArrayList<ConsMsgTopic>();
	public  Context mContext;
	public MessageConsultingAdapter(Context context, ArrayList<ConsMsgTopic> consMsgTopics) {
		mContext = context;
		// Replaces the initial empty list with the caller's list rather than copying its entries.
		this.consMsgTopics = consMsgTopics;
	}
	@Override
	public int getCount() {
		return consMsgTopics.size();
	}
	
	@Override
	public Object getItem(int position) {
		return consMsgTopics.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsMsgTopic temp = consMsgTopics.get(position);
		// A more-marker entry gets its own layout and skips title binding.
		if(temp.isMore){
			return ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_more, null);
		}
		
		// Each regular row is freshly inflated; convertView is ignored.
		View v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_personal_center_message_item, null);
		TextView tvTitle = (TextView)v.findViewById(R.id.apcmi_textview_title);
		String title = consMsgTopics.get(position).title;
		// long titles are cut to 13 characters
		if(title.length()>13) title = title.substring(0,13)+"...";
		tvTitle.setText(title);
		return v;
	}

}
