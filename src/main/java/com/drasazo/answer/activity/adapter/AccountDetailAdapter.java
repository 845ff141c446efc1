/*
 * Feeds a list view with account records, one row per AccountsMode showing its dt, amount, vip and
 * bal values. Records arrive through setIems, which appends to the adapter's own list, and getView
 * builds a new row from R.layout.activity_account_detail_item on every call, so convertView is
 * never reused.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.AccountsMode;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Owned by the adapter and never replaced, so getIems hands out this live list and edits made
	 * through it show up on the next redraw.
	 */
	private List<AccountsMode> iems = new ArrayList<AccountsMode>();

	public List<AccountsMode> getIems() {
		return iems;
	}

	public void setIems(List<AccountsMode> iems) {
		// Appends rather than replaces; calling it twice with the same three records gives six
		// rows.
		this.iems.addAll(iems);
	}

	public AccountDetailAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return iems.size();
	}

	@Override
	public Object getItem(int position) {
		return iems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout rl = (RelativeLayout) inflater.inflate(
				R.layout.activity_account_detail_item, null);
		TextView dt = (TextView) rl.findViewById(R.id.textView_dt);
		TextView amount = (TextView) rl.findViewById(R.id.textView_amount);
		TextView vip = (TextView) rl.findViewById(R.id.textView_vip);
		TextView balance = (TextView) rl.findViewById(R.id.textView_bal);
		dt.setText(iems.get(position).dt);
		vip.setText(String.valueOf(iems.get(position).vip));
		amount.setText(String.valueOf(iems.get(position).amount));
		balance.setText(String.valueOf(iems.get(position).bal));
		return rl;
	}

}
