/*
 * Lists provinces read from the china_province.xml asset and opens the hospital list for the one
 * tapped, passing its code as "area". The parsed list is stored in UserManager's infos, and the
 * position of each tapped row is used as an index into that list. The map menu item posts message
 * 0 to mapHandler, which asks the server for users in the grid cells around the current location.
 * If users are found, the map opens in mode 2; if not, message 1 shows a toast.
 */
package com.drasazo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.adapter.LocalPlaceContentHandler;
import com.drasazo.answer.activity.adapter.ProvincesAdapter;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.common.Command;
import com.drasazo.answer.model.LocalPlace;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.one_city.GetUserListRequest;
import com.drasazo.answer.protocol.one_city.GetUserListResponse;
import com.drasazo.answer.util.Tile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ProvinceListActivity extends BaseActivity {

	ListView listView = null;		
	
	Handler mapHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:				
				try {
					// Any failure to read the user's location, such as a missing location, falls
					// through to the default coordinates.
					longitude = UserManager.Instance().me.location.getLongitude();
					latitude = UserManager.Instance().me.location.getLatitude();
				} catch (Exception e) {
					// 无法取得当前位置时使用默认坐标
					longitude = 116.32935333251953;
					latitude = 39.99346923828125;
				}
				long[] gids = Tile.calcAroundGrid(longitude, latitude, 0.006866f, 0.007451f);
				ClientSession.theClientSession.asynGetResponse(new GetUserListRequest(gids, 2),
						new IResponseReceiver() {
					
					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
							int rspCookie) {
						// The found users go into UserManager's selUser before the map starts.
						if (((GetUserListResponse)response).usersList.size() > 0) {
							UserManager.Instance().selUser = ((GetUserListResponse)response).usersList;
							Intent intent = new Intent();
							intent.setClass(mContext, MyMapActivity2.class);
							intent.putExtra("mode", 2);
							startActivity(intent);		
						} else {
							// Sent back through the handler so the toast is raised from the
							// handler's main-thread path.
							mapHandler.sendEmptyMessage(1);
						}
					}
				}, new IErrorReceiver() {
					
					@Override
					public void onError(ErrorResponse errorResponse,
							BaseHttpRequest request, int rspCookie) {
						// Server errors go to the shared stateAlert.
						stateAlert.onError(errorResponse, request, rspCookie);
					}
				});
				break;
			case 1:
				Toast.makeText(mContext, "无用户信息！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	double longitude;
	double latitude;
	
	/**
	 * Holds the asset stream opened by getXmlString.
	 */
	private InputStream is;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_province_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		
		setActivityTitle("省级列表");
		
		// The XML is read and parsed on the main thread before the list is built, so the adapter
		// sees a filled infos list.
		UserManager.Instance().infos = parseXml(getXmlString("china_province.xml"));
		
		listView = (ListView)this.findViewById(R.id.province_listView);
		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		listView.setCacheColorHint(0);
		listView.setAdapter(new ProvincesAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(mContext, HospitalListActivity.class);
				// arg2 is the tapped row position and indexes infos directly, so the rows must
				// follow that list's order.
				intent.putExtra("area", UserManager.Instance().infos.get(arg2).code);
				startActivity(intent);
			}
		});
	}
	
	public List<LocalPlace> parseXml(String xmlStr){	
		// 初始化一个XMLReader
        SAXParserFactory sf = SAXParserFactory.newInstance();
            SAXParser sp;
            List<LocalPlace> LocalPlaces = null;
            LocalPlace localPlace = null;
            try {
				sp = sf.newSAXParser();
				 XMLReader xr = sp.getXMLReader();
		        // 将XMLReader与自己写的Handler联系起来。
				LocalPlaces = new ArrayList<LocalPlace>();
		        // The handler appends each parsed place to the list passed in here.
		        LocalPlaceContentHandler myContentHandler = new LocalPlaceContentHandler(LocalPlaces);
		        xr.setContentHandler(myContentHandler);

		        xr.parse(new InputSource(new StringReader(xmlStr)));
		        
		        Iterator<LocalPlace> i = LocalPlaces.iterator();
		        while (i.hasNext())
		        {
		        	localPlace = (LocalPlace) LocalPlaces.iterator();
		        }
		        LocalPlaces.add(localPlace);
			} catch (Exception e) {
				// A parse failure is only logged; the list built so far, or null if setup failed,
				// is returned.
				e.printStackTrace();
			}
            return LocalPlaces ;
	}
	
	/**
	 * fileName is reused as the line buffer once the asset is open.
	 */
	public String getXmlString(String fileName) {
		StringBuffer xml = new StringBuffer();
		try {
			is = getAssets().open(fileName);	
		} catch (IOException e1) {
			e1.printStackTrace();
		}	
		try {
			BufferedReader read = new BufferedReader(new InputStreamReader(is));
			while (null != ( fileName = read.readLine())) {
				// Lines are joined with no separator, so line breaks are dropped from the returned
				// text.
				xml.append(fileName);
			}
			read.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return xml.toString();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt each time before it is shown, so items are not added
		// twice.
		menu.clear();
		Command.addMenuItem(menu, Command.MENU_MAP);
		Command.addMenuItem(menu, Command.MENU_ABOUT_ASK120);
				
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
			
		int iSelectedCMD = item.getItemId();
		switch (iSelectedCMD) {
		// Only MENU_MAP is handled here; other items get only the base class call above, and true
		// is returned either way.
		case Command.MENU_MAP:
			// The user query and the switch to the map run from mapHandler's message 0.
			mapHandler.sendEmptyMessage(0);
			break;			
		}
		return true;
	}
}
