/*
 * Supplies a list view with one row per entry of the shared UserManager infos list, showing each
 * entry's name. The count, the items and the row text are read from that list on every call, so a
 * change to infos is picked up on the next layout pass.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.UserManager;

/**
 * 省份适配器
 */
public class ProvincesAdapter extends BaseAdapter {

    /**
     * Used only to reach the layout inflater service when building rows.
     */
    Context mContext;

    public ProvincesAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return UserManager.Instance().infos.size();
    }

    @Override
    public Object getItem(int position) {
        return UserManager.Instance().infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_province_item, null);
        TextView tvTitle = (TextView) view
                .findViewById(R.id.province_name_textView);
        tvTitle.setText(UserManager.Instance().infos.get(position).name);

        return view;
    }

}
