/*
 * Shows the city entries under one province and opens the hospital list for the tapped city. The
 * province is picked by the int extra "Pos", which indexes UserManager's infos list. A tapped row
 * passes that city's code as the "area" extra.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.CityListAdapter;
import com.drasazo.answer.model.LocalPlace;
import com.drasazo.answer.model.UserManager;

import java.util.List;

public class CityList extends BaseActivity{
	ListView listView;
	List<LocalPlace> infos_city;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout is set right
		// after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_province_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_titlebar);
		setActivityTitle("市级列表");
		Bundle intentBundle = this.getIntent().getExtras();
		int pos =intentBundle.getInt("Pos");
		
		// Pos must be a valid index into infos, or this get throws.
		infos_city = UserManager.Instance().infos.get(pos).localPlaces_city;
		listView = (ListView) findViewById(R.id.province_listView);
		// A zero cache colour hint keeps the list background from turning solid while it scrolls.
		listView.setCacheColorHint(0);
		listView.setDivider(this.getResources().getDrawable(R.drawable.list_divider));
		listView.setAdapter(new CityListAdapter(CityList.this, infos_city));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

					Intent intent = new Intent();
					
					intent.setClass(mContext,HospitalListActivity.class);
					// arg2 is the tapped row's position, which matches the index in infos_city
					// because the adapter is built from that same list.
					intent.putExtra("area", infos_city.get(arg2).code);
					CityList.this.startActivity(intent);	

			}

		});
    }
}
