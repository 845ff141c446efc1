/*
 * Turns a list of Notice items into rows, with one of two layouts per item. The list is held by
 * reference, so the caller adds or removes items, including the isMore placeholder, and then
 * notifies the adapter.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.Notice;

import java.util.ArrayList;

/**
 * 公告列表适配器。行与列表一一对应；isMore 的占位项显示“更多”行。
 */
public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Notice> notices;

	public NoticeAdapter(Context context, ArrayList<Notice> notices) {
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Notice notice = notices.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The placeholder gets the bare listitem_more view with no fields set, so its Notice needs
		// no text.
		if (notice.isMore) {
			return inflater.inflate(R.layout.listitem_more, null);
		}
		// A new view is inflated on every call and convertView is never reused, which keeps the
		// two layouts from being mixed.
		View v = inflater.inflate(R.layout.listitem_notice, null);
		((TextView) v.findViewById(R.id.txtNickname)).setText(notice.nickname);
		((TextView) v.findViewById(R.id.txtPublishtime)).setText(notice.publishtime);
		((TextView) v.findViewById(R.id.txtContent)).setText(notice.content);
		return v;
	}
}
