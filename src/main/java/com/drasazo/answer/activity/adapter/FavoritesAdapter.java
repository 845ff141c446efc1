/*
 * Shows each favourite's title in its own inflated row. Data comes in only through setFms, so the
 * list shows no rows until that is called.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.FavoritesMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹列表适配器
 */
public class FavoritesAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Starts empty rather than null, so getCount returns 0 before setFms is called.
	 */
	private List<FavoritesMode> fms = new ArrayList<FavoritesMode>();

	public FavoritesAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list itself, so the rows are exactly that list and its positions.
	 */
	public void setFms(List<FavoritesMode> fms) {
		this.fms = fms;
	}

	@Override
	public int getCount() {
		return fms.size();
	}

	@Override
	public Object getItem(int position) {
		return fms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row view is made on every call; convertView is never reused.
		View view = inflater.inflate(R.layout.activity_personal_center_favorites_item, null);

		TextView tv_title = (TextView) view.findViewById(R.id.apcfi_textview_title);
		// Only the field spelled titile is shown; path is not displayed.
		tv_title.setText(fms.get(position).titile);

		return view;
	}

}
