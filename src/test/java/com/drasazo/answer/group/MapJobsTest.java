/*
 * Exercises the map screens under Robolectric with native graphics, so the composed map bitmap can
 * be read pixel by pixel. Other users are placed on the server with coordinates and a grid id. The
 * tests then open the map, compare names in UserManager's selected list, and check that the screen
 * image shows tile colour and user icons where map2Screen puts each user. Touches go straight to
 * the map view, and loginAt moves the phone through system properties set around the login.
 */
package com.drasazo.answer.group;

import static com.drasazo.answer.group.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quasario.map.MapManager;
import cn.quasario.map.MapState;
import cn.quasario.map.MapUtil;
import cn.quasario.map.tile.domain.GeoPoint;
import cn.quasario.map.tile.domain.POINT;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.HospitalListActivity;
import com.drasazo.answer.activity.MapDoctorsListActivity;
import com.drasazo.answer.activity.MsgActivity;
import com.drasazo.answer.activity.MyMapActivity2;
import com.drasazo.answer.activity.PersonalCenterFavoritesDetailActivity;
import com.drasazo.answer.activity.ProvinceListActivity;
import com.drasazo.answer.activity.UserOperationActivity;
import com.drasazo.answer.activity.UsersListActivity;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.Device;
import stub.State;

/** Jobs D6-D8: nearby users on the map, the users list and a user's page, finding a doctor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {
	/**
	 * Colour expected at a pixel of a drawn tile that no icon covers.
	 */
	private static final int TILE = 0xFFE8E4D8;

	@Test
	public void d6NearbyUsersShowOnDrawnTilesZoomPanTapAndRefresh() throws Exception {
		String me = fresh("d6");
		Device d = register(me);
		State.Account bob = other(me + "bob", "1", 116.33035, 39.99447);
		// Placed well away from the others, so he must stay outside what the map loads.
		State.Account far = other(me + "far", "1", 116.40, 39.90);
		d.item("gridview", FIND_CITY);
		assertTrue(d.describe(), d.front() instanceof MyMapActivity2);
		assertTrue(names().contains(me));
		assertTrue(names().contains(bob.name));
		assertFalse(names().contains(far.name));

		// Tiles come from the tile source and are cached; the user shows where he is.
		Set<String> tiles = tiles();
		assertFalse(tiles.isEmpty());
		// Pixel (2,2) has tile colour only once tiles have been drawn into the screen image.
		assertEquals(TILE, MapManager.mapMgr.getScrImage().getPixel(2, 2));
		assertTrue(drawnAt(bob));

		// Refresh finds a user who arrived since, and draws him, but not one far away.
		State.Account dave = other(me + "dave", "1", 116.32835, 39.99247);
		d.menu(16);
		assertTrue(names().contains(dave.name));
		assertFalse(names().contains(far.name));
		assertTrue(drawnAt(dave));

		// A tap on the user shows his bubble; a tap on the bubble opens his page.
		POINT p = screen(bob);
		// The first tap selects bob and draws his bubble above him.
		tap(d, p.x, p.y);
		assertEquals(bob.name, MapManager.mapMgr.selUser.userName);
		POINT c = screen(bob);
		// Half the bubble image's height above his point hits the bubble rather than the user.
		tap(d, c.x, c.y - BitmapFactory.decodeResource(d.front().getResources(), R.drawable.bk2).getHeight() / 2);
		assertTrue(d.describe(), d.front() instanceof UserOperationActivity);
		assertEquals(bob.name, d.<TextView>view("txtName").getText().toString());
		d.back();

		// Pausing the map cancels its loads; the next zoom draws again.
		MapManager.mapMgr.pause();
		d.tap("map_zoomin");
		// One zoom-in step ends at level 18.
		assertEquals(18, MapState.theMapState.getZoom());
		Set<String> zoomed = tiles();
		// More cached files than before shows that tiles of the new level were fetched and
		// written.
		assertTrue(zoomed.size() > tiles.size());

		GeoPoint before = MapState.theMapState.getCenterPos();
		drag(d, 100, 60);
		// A drag of 100 by 60 pixels must shift the centre's x.
		assertNotEquals(before.getX(), MapState.theMapState.getCenterPos().getX(), 1e-9);
	}

	@Test
	public void d7UsersListCountsByTypeAndAUsersPageMessagesBefriendsInvites() throws Exception {
		String me = fresh("d7");
		register(me);
		double lon = 121.4737, lat = 31.2304;
		// Logged in again at lon/lat, so the users placed below share the phone's grid cell.
		Device d = loginAt(me, lon, lat);
		// All in my grid cell.
		State.Account ann = other(me + "ann", "1", lon + 0.0005, lat + 0.0006);
		other(me + "bea", "1", lon - 0.0005, lat + 0.0006);
		other(me + "doc", "2", lon + 0.0005, lat + 0.0002);
		// Type 0, named with the prefix the server gives guests.
		State.Account guest = other("游客_" + me, "0", lon - 0.0007, lat + 0.0002);

		d.item("gridview", FIND_CITY).tap("map_list");
		assertTrue(d.describe(), d.front() instanceof UsersListActivity);
		// Me, ann, bea and doc count as 4 registered users; the guest is counted apart.
		assertEquals("注册用户:4 游客用户:1", d.<TextView>view("amu_textview_title").getText().toString());
		List<String> rows = rows(d, "list", "txtGroupName");
		assertEquals(4, rows.size());
		// The viewer heads the list, and the guest gets no row.
		assertEquals(me, rows.get(0));
		assertFalse(rows.contains("游客"));

		d.item("list", rows.indexOf(ann.name));
		assertTrue(d.describe(), d.front() instanceof UserOperationActivity);
		assertEquals(ann.name, d.<TextView>view("txtName").getText().toString());
		assertEquals("在线", d.<TextView>view("txtStaus").getText().toString());
		d.tap("per_cen_menu_1");
		assertTrue(d.describe(), d.front() instanceof MsgActivity);
		assertEquals(0, d.front().getIntent().getIntExtra("msgMode", -1));
		// The index extra points into UserManager's selected list at ann.
		assertEquals(ann.id, UserManager.Instance().selUser.get(d.front().getIntent().getIntExtra("index", -1)).userID);
		d.back().tap("per_cen_menu_2");
		assertTrue(d.describe(), d.front() instanceof MsgActivity);
		assertEquals(1, d.front().getIntent().getIntExtra("msgMode", -1));
		d.back().tap("per_cen_menu_3").type("edtGroupName", "上海组").type("edtGroupPwd", "pw7")
				.button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("邀请已成功发送", d.toast());
		assertTrue(GroupJobsTest.lastMessageTo(ann).text.endsWith("邀请您登录手机客户端小组上海组,密码为pw7"));

		// My own page has no actions; nobody may act on a guest.
		d.back().item("list", 0);
		// Row 0 is the viewer's own page, whose action items are hidden.
		assertEquals(View.GONE, d.view("per_cen_menu_1").getVisibility());
		d.back().back();
		assertTrue(d.describe(), d.front() instanceof MyMapActivity2);
		// The first tap selects the guest; the second, 10 pixels higher, hits his bubble and is
		// refused.
		POINT g = screen(guest);
		tap(d, g.x, g.y);
		POINT c = screen(guest);
		tap(d, c.x, c.y - 10);
		assertEquals("不能对游客和酣逗用户进行操作！", d.toast());

		// Patients only: the type filter.
		d.back().item("gridview", FIND_PATIENT).tap("map_list");
		// The patient filter keeps only type 1: me, ann and bea.
		assertEquals("病友用户:3", d.<TextView>view("amu_textview_title").getText().toString());
	}

	@Test
	public void d8ProvincesHospitalsDoctorsPageThroughAndDoctorsNearMeShowOnTheMap() throws Exception {
		String me = fresh("d8");
		register(me);
		double lon = 113.2644, lat = 23.1291;
		Device d = loginAt(me, lon, lat).item("gridview", FIND_DOC);
		assertTrue(d.describe(), d.front() instanceof ProvinceListActivity);
		List<String> provinces = rows(d, "province_listView", "province_name_textView");
		assertEquals(34, provinces.size());
		assertEquals("北京市", provinces.get(0));

		d.item("province_listView", 0);
		assertTrue(d.describe(), d.front() instanceof HospitalListActivity);
		assertEquals(10, rows(d, "hospital_listView", "hosName_textView").size());
		// Ten hospitals come per page; 更多 adds the last two.
		tapMore(d, "hospital_listView");
		List<String> hospitals = rows(d, "hospital_listView", "hosName_textView");
		assertEquals(12, hospitals.size());
		assertEquals("北京怀柔医院", hospitals.get(11));

		d.item("hospital_listView", 0);
		assertTrue(d.describe(), d.front() instanceof MapDoctorsListActivity);
		assertEquals(10, rows(d, "doctors_listView", "docItem_docName_textView").size());
		// Position 10 is the footer after ten doctors, so this tap loads the next page.
		d.item("doctors_listView", 10);
		List<String> doctors = rows(d, "doctors_listView", "docItem_docName_textView");
		assertEquals(12, doctors.size());
		d.item("doctors_listView", 11);
		// Row 11, the twelfth doctor, opens a page whose URL carries id 12.
		assertTrue(d.describe(), d.front() instanceof PersonalCenterFavoritesDetailActivity);
		assertEquals("http://www.hospitalmap.example/zs120/doctor.php?id=12", d.front().getIntent().getStringExtra("URL"));
		d.back().back().back();

		// Doctors near me: none yet, then one.
		d.menu(26);
		assertTrue(d.describe(), d.front() instanceof ProvinceListActivity);
		assertEquals("无用户信息！", d.toast());
		State.Account doc = other(me + "doc", "2", lon + 0.0004, lat + 0.0004);
		// With one doctor close by, the same menu opens the map titled for doctors and lists only
		// him.
		d.menu(26);
		assertTrue(d.describe(), d.front() instanceof MyMapActivity2);
		assertEquals("找医生", d.<TextView>view("txtTitle").getText().toString());
		assertEquals(Arrays.asList(doc.name), names());
	}

	/** Logs in again with the phone at lon/lat. */
	private static Device loginAt(String name, double lon, double lat) throws Exception {
		System.setProperty("lon", String.valueOf(lon));
		System.setProperty("lat", String.valueOf(lat));
		try {
			return login(name);
		} finally {
			// Cleared in finally, so later logins do not keep this position.
			System.clearProperty("lon");
			System.clearProperty("lat");
		}
	}

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		// The users the map last loaded, in UserManager's selected order.
		for (User u : UserManager.Instance().selUser)
			names.add(u.userName);
		return names;
	}

	/** The cached tile files. */
	private static Set<String> tiles() {
		String[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "maps").list();
		// File.list gives null when the folder is missing, which counts as no tiles.
		return new HashSet<String>(Arrays.asList(files == null ? new String[0] : files));
	}

	private static POINT screen(State.Account a) {
		// Converts with the current centre, screen size and zoom, so it must be called after any
		// pan or zoom.
		return MapUtil.map2Screen(new GeoPoint(a.lon, a.lat), MapState.theMapState.getCenterPos(),
				MapState.theMapState.getScreenSize(), MapState.theMapState.getZoom());
	}

	/** The user's icon is drawn on the map where he is. */
	private static boolean drawnAt(State.Account a) {
		POINT p = screen(a);
		Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				R.drawable.group_askuser);
		// Compares the screen pixel at the user's point with the icon's centre pixel, so an icon
		// drawn centred there matches.
		return MapManager.mapMgr.getScrImage().getPixel(p.x, p.y) == icon.getPixel(icon.getWidth() / 2,
				icon.getHeight() / 2);
	}

	private static View map(Device d) {
		// The map view is the first child of maplayout.
		return ((ViewGroup) d.view("maplayout")).getChildAt(0);
	}

	private static void tap(Device d, int x, int y) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at one point make a tap; settle then runs the work it queued.
		map(d).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map(d).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		d.settle();
	}

	private static void drag(Device d, int dx, int dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		int x = 150, y = 200;
		map(d).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twelve moves, each a further twelfth of the way: for dx 100, move 6 is at x 150 + 50 =
		// 200.
		for (int i = 1; i <= 12; i++)
			map(d).dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 12,
					y + dy * i / 12, 0));
		map(d).dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		d.settle();
	}
}
