/*
 * Draws user markers over the map tiles that MapRender produces, draws a callout bitmap above the
 * selected user, and turns taps into a user selection. A draw pass renders the tiles, then the
 * icons, then the callout, and then notifies the refresh listener; refreshMap repeats this without
 * rendering tiles. Taps go through selectPoi, which tests the open callout first and then the
 * markers within 30 pixels. The selection is kept in MapManager.mapMgr.selUser and selUserIndex,
 * and the index has to match positions in UserManager's selUser list, which sortByGuest reorders
 * on every icon pass.
 */
package cn.quasario.map.layer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.widget.Toast;

import cn.quasario.map.MapManager;
import cn.quasario.map.MapState;
import cn.quasario.map.MapUtil;
import cn.quasario.map.render.MapRender;
import cn.quasario.map.tile.domain.GeoPoint;
import cn.quasario.map.tile.domain.POINT;
import cn.quasario.map.tile.domain.RECT;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.UserOperationActivity;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class KnowsMapLayer extends BaseLayer {

	private MapRender m_Maprender = null;
	private final Context context;
	/**
	 * The callout background is decoded once, and its size sets both where the callout is drawn
	 * and the callout's hit rectangle in selectPoi.
	 */
	private Bitmap tripDialogAll;
	private static final int DISTANCE_RECT_INMAP = 100;

	public KnowsMapLayer(Context context) {		
		this.context = context;
		m_Maprender = new MapRender(context,this);
		m_Maprender.setRefreshNotify(this);
		tripDialogAll = BitmapFactory.decodeResource(context.getResources(), R.drawable.bk2 );
	}


	@Override
	public void draw(int cause) {
		startDrawMap();
		// A return of 0 from the tile render is what reports the pass to the listener as finished.
		final int ret = m_Maprender.draw(cause);	
		drawMapOthers();
		drawTipInfo();			
		endDrawMap(ret == 0, 0);
	}

	@Override
	public int getLayerPRI() {
		return 0;
	}

	@Override
	public int getLayerType() {
		return 0;
	}

	@Override
	public void recycle() {
		if(mapCanvas.getImage() != null)
		{
			mapCanvas.cleanMyCanvas();
		}	
	}

	@Override
	public void cancelDraw() {
		m_Maprender.cancelDraw();
	}

	@Override
	public boolean singleHit(int x, int y) {
		return selectPoi(x, y);
	}

	@Override
	public void onError(boolean isNetError) {

	}

	@Override
	public void refreshMap(boolean isFinished, int recvSize) {
		startDrawMap();
		drawMapOthers();
		endDrawMap(isFinished, recvSize);
	}

	private int startDrawMap() {		
		return 0;
	}
	/**
	 * The refresh listener is notified only when one is set; without it, drawing still happens but
	 * nothing is told to show it.
	 */
	private int endDrawMap(boolean isFinished, int recvSize) {
		if (m_refreshFuc != null) {
			m_refreshFuc.refreshMap(isFinished, recvSize);
		}
		return 0;
	}
	private void drawMapOthers() {
		//draw users
		Bitmap userIcon = null;		
		// The list is reordered before drawing so that the current user comes first and guests and
		// type 9 users come last; the loop runs backwards, so those are painted first and the
		// current user is painted last, on top.
		sortByGuest();
		for(int i = UserManager.Instance().selUser.size() - 1; i > -1; i--)
		{
			User tempUser = UserManager.Instance().selUser.get(i);
			GeoPoint geoPoint = new GeoPoint(tempUser.location.getLongitude(),tempUser.location.getLatitude());			

			// userType is a string, so a value that is not numeric throws NumberFormatException
			// here.
			switch(Integer.valueOf(tempUser.userType))
			{
			case 0: //游客
				userIcon =  initPublicIcon(R.drawable.group_visitor);			
				break;
			case 1: //普通			
				userIcon =  initPublicIcon(R.drawable.group_askuser);
				break;
			case 2: //医生
				userIcon =  initPublicIcon(R.drawable.group_askdoctor);
				break;			
			case 9: //Quasario
				userIcon =  initPublicIcon(R.drawable.group_quasario);
				break;
			}

			if ( geoPoint != null ) {
				final POINT myPoint = MapUtil.map2Screen(geoPoint, MapState.theMapState.getCenterPos(), MapState.theMapState.getScreenSize(), MapState.theMapState.getZoom());
				final Rect src = new Rect(0, 0, userIcon.getWidth(), userIcon.getHeight());
				// The icon is centred on the screen point; a 40x40 icon at (100, 200) fills x
				// 80..120 and y 180..220.
				final Rect dst = new Rect(myPoint.getX() - userIcon.getWidth()/2, myPoint.getY() - userIcon.getHeight()/2, myPoint.getX() + userIcon.getWidth()/2, myPoint.getY() + userIcon.getHeight()/2);  		
				this.getMapCanvas().drawRegion(userIcon, src, dst, null);
			}
		}
	}


	public Bitmap initPublicIcon(int rid)
	{
		// Icons are cached by resource id; a miss decodes the resource once and stores it for
		// later passes.
		Bitmap bitmap = (Bitmap) MapManager.mapMgr.publicIcons.get(rid);

		if(null == bitmap)
		{
			bitmap = BitmapFactory.decodeResource(context.getResources(), rid);
			MapManager.mapMgr.publicIcons.add(rid, bitmap);
		}

		return bitmap;
	}

	public boolean selectPoi(int x, int y) {
		//首先判断标注对话框是否被点中

		POINT point = new POINT(x, y);

		// The callout is tested first; its rectangle is centred horizontally on the user's point
		// with its bottom edge at that point, and a tap outside it clears the selection and
		// redraws before the markers are tested.
		if(MapManager.mapMgr.selUser != null)
		{
			POINT pointCenter = MapUtil.map2Screen(new GeoPoint(MapManager.mapMgr.selUser.location.getLongitude(), MapManager.mapMgr.selUser.location.getLatitude()), 
					MapState.theMapState.getCenterPos(), MapState.theMapState.getScreenSize(), MapState.theMapState.getZoom());

			RECT dialogRect = new RECT(pointCenter.getX() - tripDialogAll.getWidth() / 2, pointCenter.getY() - tripDialogAll.getHeight(),
					pointCenter.getX() + tripDialogAll.getWidth() / 2, pointCenter.getY());

			if (MapUtil.isInRECT(point, dialogRect)) {
				operation();
				return true;
			}
			else {
				closeDialog();			
			}
		}

		ArrayList<User> users = UserManager.Instance().selUser;
		if (users != null) {
			int len = 0;
			// Both lists are cleared on each tap and filled in parallel, so the same position
			// holds a hit user and that user's index in selUser.
			MapState.theMapState.CurrentUsers.clear();
			MapState.theMapState.CurrentUsersIndex.clear();			
			len = users.size();
			for (int i = 0; i < len; i++) {
				POINT userPoint = MapUtil.map2Screen(new GeoPoint(users.get(i).location.getLongitude(),users.get(i).location.getLatitude()), 
						MapState.theMapState.getCenterPos(), MapState.theMapState.getScreenSize(), MapState.theMapState.getZoom());
				// The distance is truncated to an int; offsets of 18 and 24 pixels give 30, which
				// is not below 30, so that tap misses.
				final int distance = (int) Math.sqrt(Math.pow(userPoint.x - point.x, 2) + Math.pow(userPoint.y - point.y, 2));
				if (distance < 30) {
					MapState.theMapState.CurrentUsers.add(users.get(i));
					MapState.theMapState.CurrentUsersIndex.add( i);
				}
			}

			// A single hit is selected directly, while several overlapping hits open a chooser
			// instead.
			if (MapState.theMapState.CurrentUsers.size() == 1) {
				showDialog(MapState.theMapState.CurrentUsers.get(0), MapState.theMapState.CurrentUsersIndex.get(0));
				return true;
			}
			else if (MapState.theMapState.CurrentUsers.size() > 1) {	
				showList();
				return true;
			}
		}
		return false;
	}	

	private void showList() {
		// The chooser items follow the order of CurrentUsers, so the clicked position maps back
		// through both parallel lists.
		CharSequence[] items = new CharSequence[MapState.theMapState.CurrentUsers.size()];

		for(int i = 0; i < items.length;i++)
		{
			items[i] = MapState.theMapState.CurrentUsers.get(i).userName;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择用户");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {				
				MapManager.mapMgr.selUser = MapState.theMapState.CurrentUsers.get(item);
				MapManager.mapMgr.selUserIndex = MapState.theMapState.CurrentUsersIndex.get(item);
				operation();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}

	private void showDialog(User user,int index) {
		MapManager.mapMgr.selUser = user;
		MapManager.mapMgr.selUserIndex = index;
		// No dialog is opened here: the selection is stored and the map is recentred, and the
		// callout appears on the next draw through drawTipInfo.
		MapManager.mapMgr.setMapCenter(new GeoPoint(user.location.getLongitude(),user.location.getLatitude()));		
	}
	private void closeDialog() {
		MapManager.mapMgr.selUser = null;
		MapManager.mapMgr.drawMap(MapRender.MAP_NORMAL);
	}
	private void drawTipInfo() {
		User selUser = MapManager.mapMgr.selUser;
		if (selUser != null)
			drawDialog(selUser);
	}

	private void drawDialog(User user) {


		POINT point = MapUtil.map2Screen(new GeoPoint(user.location.getLongitude(),user.location.getLatitude()), 
				MapState.theMapState.getCenterPos(), MapState.theMapState.getScreenSize(), MapState.theMapState.getZoom());

		// Top-left corner of the callout, which uses the same geometry as the hit rectangle in
		// selectPoi.
		POINT pos = new POINT(point.getX() - tripDialogAll.getWidth() / 2, point.getY() - tripDialogAll.getHeight());

		//绘制标注对话框
		this.getMapCanvas().drawRegion(tripDialogAll, new Rect(0, 0, tripDialogAll.getWidth(), tripDialogAll.getHeight()),
				new Rect(pos.getX(), pos.getY(), pos.getX() + tripDialogAll.getWidth(), pos.getY() + tripDialogAll.getHeight()), null);

		//绘制标注对话框的文字部分
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);        	
		paint.setTextSize(18);
		paint.setColor(0xFFFFFFFF);
		String name;		

		// Names longer than 10 characters show their first 10 followed by an ellipsis.
		if (user.userName.length() > 10) {
			name = user.userName.substring(0, 10) + "...";
		}
		else {
			name = user.userName;
		}
		int height = 30;		
		// The name baseline sits 30 px below the callout top and 16 px in; the type label goes 20
		// px lower at size 14.
		this.getMapCanvas().drawText(name, pos.getX() + 16, pos.getY() + height, paint);
		paint.setTextSize(14);
		String typeName = "";
		switch(Integer.valueOf(user.userType))
		{
		case 0: //游客
			typeName = "游客";			
			break;
		case 1: //普通用户
			typeName = "普通用户";			
			break;
		case 2: //医生用户
			typeName = "医生用户";
			break;
		case 9: //Quasario
			typeName = "酣逗用户";		
			break;		
		}

		this.getMapCanvas().drawText(typeName, pos.getX() + 16, pos.getY() + height + 20, paint);

	}

	private void operation() {

		// A guest viewer gets only a reminder; other viewers have the selected user looked up by
		// selUserIndex in UserManager's list.
		if(!UserManager.Instance().me.userType.equals(User.TYPE_GUEST))
		{
			if(UserManager.Instance().selUser.get(MapManager.mapMgr.selUserIndex).userType.equals(User.TYPE_GUEST) ||
					UserManager.Instance().selUser.get(MapManager.mapMgr.selUserIndex).userType.equals(User.TYPE_QUASARIO))
			{
				Toast.makeText(context,"不能对游客和酣逗用户进行操作！", Toast.LENGTH_LONG).show();
			}
			else
			{
				Intent intentMsgCenter = new Intent();
				intentMsgCenter.setClass(context, UserOperationActivity.class);
				// Only the position is passed, so the receiving activity has to read it against
				// the same list order.
				intentMsgCenter.putExtra("index", MapManager.mapMgr.selUserIndex);
				context.startActivity(intentMsgCenter);
			}
		}
		else
		{
			Toast.makeText(context,R.string.remind_visitors, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds selUser as the current user first (matched by userID among non-guest, non-9 types),
	 * then the other users in their original order, then guests and type 9 users. The list object
	 * is replaced, and the old one is cleared.
	 */
	public void sortByGuest()
	{
		Comparator<User> comp = new Comparator<User>()
		{
			@Override
			public int compare(User user_1, User user_2) {
				// The arguments are reversed for a descending string order, so "9" sorts before
				// "0".
				return user_2.userType.compareTo(user_1.userType);
			}
		};

		ArrayList<User> guestAndQuasarioUserList = new ArrayList<User>();
		ArrayList<User> tempUsers = new ArrayList<User>();

		Iterator<User> userIter = UserManager.Instance().selUser.iterator();
		while (userIter.hasNext()) {
			User userTemp = userIter.next();
			// parseInt throws on a userType that is not numeric, which stops the rebuild partway.
			switch (Integer.parseInt(userTemp.userType)){
			case 0:
				guestAndQuasarioUserList.add(userTemp);
				userIter.remove();
				break;
			case 9:	
				guestAndQuasarioUserList.add(userTemp);
				userIter.remove();
				break;
			default:
				if(UserManager.Instance().me.userID.equals(userTemp.userID)){
					Log.e("删除憨豆用户", userTemp.userType);
					tempUsers.add(userTemp);
					userIter.remove();
				}
				break;
			}
		}

		// At this point tempUsers holds at most the current user, and the remaining users are
		// appended after it.
		tempUsers.addAll(UserManager.Instance().selUser);
		// Clearing before the reassignment empties the old list object for any other holder of a
		// reference to it.
		UserManager.Instance().selUser.clear();		
		UserManager.Instance().selUser = tempUsers;		
		Collections.sort(guestAndQuasarioUserList, comp);		
		UserManager.Instance().selUser.addAll(guestAndQuasarioUserList);		
	}
}
