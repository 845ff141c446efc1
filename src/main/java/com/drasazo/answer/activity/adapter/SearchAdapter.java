/*
 * Turns search results into list rows whose labels depend on a search mode fixed at construction.
 * Items flagged isMore get a separate "more" layout with nothing filled in. Other items get a
 * table layout with a name and up to three labelled extra fields. Modes 0 and 1 fill all three
 * fields. Mode 2 hides the third row, and modes 3 to 5 hide the second and third rows. The result
 * list is held by reference and read by position on every call.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.SearchItem;

import java.util.ArrayList;

/**
 * 搜索结果列表适配器
 */
public class SearchAdapter extends BaseAdapter {

    /**
     * Only values 0 to 5 fill a row. Any other value leaves the layout's default text in place.
     */
    private int SearchMode;
    /**
     * The caller's list, held without copying, so entries added to it appear once the caller
     * notifies the adapter.
     */
    private ArrayList<SearchItem> ResultList;
    private Context context;

    public SearchAdapter(Context context, int SearchMode, ArrayList<SearchItem> ResultList) {
        this.context = context;
        this.SearchMode = SearchMode;
        this.ResultList = ResultList;
    }

    @Override
    public int getCount() {
        return ResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return ResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so only the position tells rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItem searchItem = ResultList.get(position);

        View v;
        // The "more" row has no fields to fill; it only marks the end of the current page of
        // results.
        if (searchItem.isMore) {
            v = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listitem_more, null);
        } else {
            v = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listitem_search_item, null);

            // Rows are inflated fresh on every call, so a row hidden with GONE for one item never
            // affects another.
            TableRow rowEx2 = (TableRow) v.findViewById(R.id.rowEx2);
            TableRow rowEx3 = (TableRow) v.findViewById(R.id.rowEx3);
            TextView txtTitleEx1 = (TextView) v.findViewById(R.id.txtTitleEx1);
            TextView txtTitleEx2 = (TextView) v.findViewById(R.id.txtTitleEx2);
            TextView txtTitleEx3 = (TextView) v.findViewById(R.id.txtTitleEx3);
            TextView txtDataName = (TextView) v.findViewById(R.id.txtDataName);
            TextView txtDataEx1 = (TextView) v.findViewById(R.id.txtDataEx1);
            TextView txtDataEx2 = (TextView) v.findViewById(R.id.txtDataEx2);
            TextView txtDataEx3 = (TextView) v.findViewById(R.id.txtDataEx3);

            switch (SearchMode) {
                // Mode 0 labels the extras 等级, 类型 and 地址 (grade, type, address).
                case 0:
                    txtDataName.setText(searchItem.nameString);
                    txtTitleEx1.setText("等级：");
                    txtDataEx1.setText(searchItem.ex1String);
                    txtTitleEx2.setText("类型：");
                    txtDataEx2.setText(searchItem.ex2String);
                    txtTitleEx3.setText("地址：");
                    txtDataEx3.setText(searchItem.ex3String);
                    break;
                // Mode 1 labels the extras 所在医院, 所在科室 and 医生擅长 (hospital, department, speciality).
                case 1:
                    txtDataName.setText(searchItem.nameString);
                    txtTitleEx1.setText("所在医院：");
                    txtDataEx1.setText(searchItem.ex1String);
                    txtTitleEx2.setText("所在科室：");
                    txtDataEx2.setText(searchItem.ex2String);
                    txtTitleEx3.setText("医生擅长：");
                    txtDataEx3.setText(searchItem.ex3String);
                    break;
                // Mode 2 shows the hospital and the department phone; the third row is removed
                // from the layout.
                case 2:
                    rowEx3.setVisibility(View.GONE);
                    txtDataName.setText(searchItem.nameString);
                    txtTitleEx1.setText("所在医院：");
                    txtDataEx1.setText(searchItem.ex1String);
                    txtTitleEx2.setText("科室电话：");
                    txtDataEx2.setText(searchItem.ex2String);
                    break;
                // Modes 3, 4 and 5 differ only in the single label shown: 疾病简介, 症状简介 or 生产厂家.
                case 3:
                    rowEx2.setVisibility(View.GONE);
                    rowEx3.setVisibility(View.GONE);
                    txtDataName.setText(searchItem.nameString);
                    txtTitleEx1.setText("疾病简介：");
                    txtDataEx1.setText(searchItem.ex1String);
                    break;
                case 4:
                    rowEx2.setVisibility(View.GONE);
                    rowEx3.setVisibility(View.GONE);
                    txtDataName.setText(searchItem.nameString);
                    txtTitleEx1.setText("症状简介：");
                    txtDataEx1.setText(searchItem.ex1String);
                    break;
                case 5:
                    rowEx2.setVisibility(View.GONE);
                    rowEx3.setVisibility(View.GONE);
                    txtDataName.setText(searchItem.nameString);
                    txtTitleEx1.setText("生产厂家：");
                    txtDataEx1.setText(searchItem.ex1String);
                    break;
                // Even the name is left unset here, so the row shows the layout's default text.
                default:
                    break;
            }
        }
        return v;
    }
}
