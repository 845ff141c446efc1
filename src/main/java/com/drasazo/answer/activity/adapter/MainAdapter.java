/*
 * Builds the main grid menu for one user type: the constructor parses the type string, and
 * getItems picks a fixed list of AdapterItem entries for that type. getView binds an entry's icon
 * and name into a grid cell, and getItemId returns the entry's own item id rather than its
 * position. Because of that, handling of a tapped cell can rely on the item id alone, whatever
 * order the cells appear in.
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
import com.drasazo.answer.activity.model.AdapterItem;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter
{


	/**
	 * Filled once in the constructor and never changed afterwards.
	 */
	private ArrayList<AdapterItem> items;
	private Context context;

	public MainAdapter(Context context,String UserType)
	{
		this.context = context;
		// Integer.valueOf throws NumberFormatException when UserType is null or not numeric, so
		// the adapter is never built in that case.
		items = getItems(context, Integer.valueOf(UserType));
	}


	// the menu items depend on the user type
	private ArrayList<AdapterItem> getItems(Context context, int UserType)
	{
		// Cells appear in the grid in the order they are added. The item ids do not follow that
		// order: types 0 and 1 add ids 1, 3, 2 first.
		ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
		
		// Types 0 and 1 share the same nine entries, and type 2 gets six entries. Type 10 gets
		// seven entries; type 20 gets the same ones minus the account entry (id 10). Any other
		// value leaves the list empty, so the grid shows no cells.
		switch (UserType) {
		case 0:
		case 1:
			items.add(new AdapterItem(context, 1,R.string.item_cons_msg,R.drawable.item_cons_msg));
			items.add(new AdapterItem(context, 3,R.string.item_cons_ol,R.drawable.item_cons_ol));
			
			items.add(new AdapterItem(context, 2,R.string.item_cons_tel,R.drawable.item_cons_tel));
			
			items.add(new AdapterItem(context, 4,R.string.item_find_city,R.drawable.item_find_city));
			items.add(new AdapterItem(context, 7,R.string.item_group,R.drawable.item_group));
			items.add(new AdapterItem(context, 6,R.string.item_find_doc,R.drawable.item_find_doc));
			items.add(new AdapterItem(context, 5,R.string.item_find_patient,R.drawable.item_find_patient));
			
			items.add(new AdapterItem(context, 8,R.string.item_mall,R.drawable.item_mall));
			items.add(new AdapterItem(context, 9,R.string.item_personal,R.drawable.item_personal));
			
			break;
		case 2:
			items.add(new AdapterItem(context, 15, R.string.item_answer, R.drawable.item_answer));
			items.add(new AdapterItem(context, 4,R.string.item_find_city,R.drawable.item_find_city));
			items.add(new AdapterItem(context, 6,R.string.item_find_doc,R.drawable.item_find_doc));
			items.add(new AdapterItem(context, 5,R.string.item_find_patient,R.drawable.item_find_patient));
			items.add(new AdapterItem(context, 7,R.string.item_group,R.drawable.item_group));
			
			items.add(new AdapterItem(context, 9,R.string.item_personal,R.drawable.item_personal));
			break;
		case 10:
			items.add(new AdapterItem(context, 16, R.string.item_record_msg,R.drawable.item_record_msg));
			items.add(new AdapterItem(context, 17, R.string.item_record_ol,R.drawable.item_record_ol));
			items.add(new AdapterItem(context, 18, R.string.item_my_info,R.drawable.item_info));
			items.add(new AdapterItem(context, 10, R.string.item_account,R.drawable.item_account));
			items.add(new AdapterItem(context, 11, R.string.item_favorites,R.drawable.item_favorites));
			items.add(new AdapterItem(context, 13, R.string.item_msg,R.drawable.item_msg));
			items.add(new AdapterItem(context, 19, R.string.item_my_friend,R.drawable.item_friends));
			break;
			
		case 20:
			items.add(new AdapterItem(context, 16, R.string.item_record_msg,R.drawable.item_record_msg));
			items.add(new AdapterItem(context, 17, R.string.item_record_ol,R.drawable.item_record_ol));
			items.add(new AdapterItem(context, 18, R.string.item_my_info,R.drawable.item_info));
			items.add(new AdapterItem(context, 11, R.string.item_favorites,R.drawable.item_favorites));
			items.add(new AdapterItem(context, 13, R.string.item_msg,R.drawable.item_msg));
			items.add(new AdapterItem(context, 19, R.string.item_my_friend,R.drawable.item_friends));
			break;
		default:
			break;
		}
		
		return items;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		// Returns the item id given to the AdapterItem, not its position. For example, position 1
		// for type 0 returns 3.
		return items.get(position).itemID;
	}

	// 主界面_主面板_九宫格菜单_显示控制
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;

		// Only inflates when no recycled view is passed in, so scrolling reuses cells.
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.griditem_main, null);
		}

		AdapterItem item = items.get(position);

		ImageView image = (ImageView) v.findViewById(R.id.ItemImage);
		TextView text = (TextView) v.findViewById(R.id.ItemText);

		// Set on every bind, so a recycled cell always shows its icon fully opaque.
		image.setAlpha(0xFF); // 0-255
		image.setImageResource(item.itemIcon);
		text.setText(item.itemName);
		
		return v;
	}

}
