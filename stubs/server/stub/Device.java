package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasazo.answer.InitActivity;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.model.MsgManager;
import com.drasazo.answer.model.UserManager;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the phone around the app (Robolectric is the Android host): a ready SIM, a GPS
 * provider with a location, and a small activity manager that starts the activities the app asks
 * for, hands results back and resumes the one below when the front one finishes. Input is given as
 * the user gives it: typing into and tapping views by their id name, menu items, list items, dialog
 * buttons and Back.
 */
public class Device {
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Entry caller;
		int requestCode = -1;
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	/** The last request to an activity outside the app (settings, SMS, camera, album), and its caller. */
	public Intent outside;
	private Entry outsideCaller;
	private int outsideCode = -1;

	/** Starts the app as a new process on a phone with a SIM and a GPS fix, and runs the start chain. */
	public static Device launch() throws Exception {
		StubServer.start();
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		// and an SD card
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowLocationManager loc = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		loc.setLocationEnabled(true);
		loc.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(Double.parseDouble(System.getProperty("lon", "116.32935")));
		fix.setLatitude(Double.parseDouble(System.getProperty("lat", "39.99347")));
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		loc.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Device d = new Device();
		d.push(Robolectric.buildActivity(InitActivity.class, new Intent(app, InitActivity.class)), null, -1);
		return d.settle();
	}

	/** A new process starts with the app's static state fresh. */
	private static void newProcess() throws Exception {
		UserManager.thisTaskCount = 0;
		for (Class<?> c : new Class<?>[] { UserManager.class, GroupManager.class, MsgManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		ClientSession.theClientSession = new ClientSession();
		ShadowToast.reset();
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
	}

	private void push(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).controller.pause();
		Entry e = new Entry();
		e.controller = controller;
		e.caller = caller;
		e.requestCode = requestCode;
		stack.add(e);
		e.activity = controller.get();
		controller.setup();
	}

	/** One turn of the main loop: runs what is due, starts and finishes activities. */
	private boolean step() throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		boolean busy = !main.isIdle();
		main.idleFor(Duration.ofMillis(20));
		Activity top = front();
		IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
		// An activity may start another from its onCreate, so the new front is asked again.
		while (next != null) {
			busy = true;
			shadowOf(top).getNextStartedActivity();
			start(next.intent, next.requestCode);
			top = front();
			next = shadowOf(top).getNextStartedActivityForResult();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (e.activity.isFinishing()) {
				busy = true;
				stack.remove(i);
				boolean wasFront = i == stack.size();
				end(e, wasFront);
				if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller))
					shadowOf(e.caller.activity).receiveResult(e.controller.getIntent(),
							shadowOf(e.activity).getResultCode(), shadowOf(e.activity).getResultIntent());
				if (wasFront && !stack.isEmpty())
					stack.get(stack.size() - 1).controller.resume();
			}
		}
		synchronized (ClientSession.theClientSession.getAsynRsqLock()) {
			Field f = ClientSession.class.getDeclaredField("tasks");
			f.setAccessible(true);
			busy |= !((Map<?, ?>) f.get(ClientSession.theClientSession)).isEmpty();
		}
		return busy;
	}

	private static void end(Entry e, boolean wasFront) {
		try {
			if (wasFront)
				e.controller.pause();
			e.controller.stop().destroy();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) throws Exception {
		Entry caller = stack.get(stack.size() - 1);
		Class<? extends Activity> cls;
		try {
			cls = intent.getComponent() == null ? null
					: (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			cls = null;
		}
		if (cls == null) {
			// An intent with no component, or naming a class that cannot be loaded, starts nothing
			// here: it is only kept in outside for result(), and the caller stays in front and
			// resumed. On a phone the caller would be paused and stopped while the other app's
			// activity showed.
			outside = intent;
			outsideCaller = caller;
			outsideCode = requestCode;
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).activity.getClass() == cls) {
					for (boolean top = true; stack.size() > i; top = false)
						end(stack.remove(stack.size() - 1), top);
					break;
				}
			}
		}
		push(Robolectric.buildActivity(cls, intent), stack.isEmpty() ? null : caller, requestCode);
	}

	/** Runs the app until nothing is left to do: no request in flight, no activity to start or end. */
	public Device settle() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 3) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the app did not settle; front: " + front());
			// The splash screen moves on by itself after its timer, unless it asks something.
			boolean splash = front() instanceof InitActivity && dialog() == null;
			quiet = step() || splash ? 0 : quiet + 1;
			Thread.sleep(5);
		}
		frame();
		return this;
	}

	/** Draws the front screen as a phone does after its views change, so their onDraw runs. */
	private void frame() {
		View v = front() == null ? null : front().getWindow().getDecorView();
		if (v != null && v.getWidth() > 0 && v.getHeight() > 0)
			v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The view with this id name in the front dialog, if one shows it, or the front activity. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(String idName) {
		Activity a = front();
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		if (id == 0)
			id = a.getResources().getIdentifier(idName, "id", "android");
		Dialog d = dialog();
		View v = d != null && d.getWindow() != null ? d.getWindow().getDecorView().findViewById(id) : null;
		if (v == null)
			v = a.getWindow().getDecorView().findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + idName + " on " + a.getClass().getSimpleName());
		return (T) v;
	}

	/**
	 * The whole text is set at once with setText. This replaces what the field held and fires its
	 * text listeners for a single change. On a phone, typing needs the field focused and adds
	 * characters one at a time at the cursor.
	 */
	public Device type(String idName, String text) throws Exception {
		((TextView) view(idName)).setText(text);
		return settle();
	}

	/** Taps a view; a disabled one takes no tap, as on the phone. */
	public Device tap(String idName) throws Exception {
		View v = view(idName);
		// performClick runs the click listener only. No touch events are dispatched, so a view's
		// OnTouchListener and pressed state never see the tap as they would on a phone.
		if (v.isEnabled() && !v.performClick() && !(v instanceof android.widget.CompoundButton))
			throw new AssertionError(idName + " did nothing when tapped");
		return settle();
	}

	/** Taps item pos of the list or grid with this id name. */
	public Device item(String idName, int pos) throws Exception {
		AdapterView<?> list = view(idName);
		// The row handed to the item listener is a fresh one built by the adapter's getView with
		// no recycled view. On a phone, the listener gets the row view actually shown in the list.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		return settle();
	}

	public Device longItem(String idName, int pos) throws Exception {
		AdapterView<?> list = view(idName);
		View row = list.getAdapter().getView(pos, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getAdapter().getItemId(pos));
		return settle();
	}

	public Device menu(int itemId) throws Exception {
		Activity a = front();
		a.onPrepareOptionsMenu(shadowOf(a).getOptionsMenu() == null ? new org.robolectric.fakes.RoboMenu(a)
				: shadowOf(a).getOptionsMenu());
		shadowOf(a).clickMenuItem(itemId);
		return settle();
	}

	public Device back() throws Exception {
		Dialog d = dialog();
		// Down and up through the window, as the phone delivers a key press: the up event of a
		// tracked Back runs onBackPressed.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent e = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (d != null)
				d.dispatchKeyEvent(e);
			else
				front().dispatchKeyEvent(e);
		}
		return settle();
	}

	/** The dialog showing on top, or null. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Taps a button of the alert dialog on top: AlertDialog.BUTTON_POSITIVE (-1), NEGATIVE (-2), NEUTRAL (-3). */
	public Device button(int which) throws Exception {
		((AlertDialog) dialog()).getButton(which).performClick();
		return settle();
	}

	/** Taps entry pos of the alert dialog's list. */
	public Device choose(int pos) throws Exception {
		ShadowAlertDialog d = shadowOf((AlertDialog) dialog());
		d.clickOnItem(pos);
		return settle();
	}

	/** Hands a result back from the last outside activity (album, camera, settings). */
	public Device result(int resultCode, Intent data) throws Exception {
		shadowOf(outsideCaller.activity).receiveResult(outside, resultCode, data);
		outside = null;
		return settle();
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** What shows: the front screen, and a dialog's title and message or the latest toast. */
	public String describe() {
		StringBuilder s = new StringBuilder(front() == null ? "no screen" : front().getClass().getSimpleName());
		Dialog d = dialog();
		if (d instanceof AlertDialog)
			s.append(" | dialog: ").append(shadowOf((AlertDialog) d).getTitle()).append(" ")
					.append(shadowOf((AlertDialog) d).getMessage());
		else if (d != null)
			s.append(" | dialog: ").append(d.getClass().getSimpleName());
		if (toast() != null)
			s.append(" | toast: ").append(toast());
		if (outside != null)
			s.append(" | outside: ").append(outside.getAction());
		return s.toString();
	}

	/** Saves a picture of the front screen (and its dialog) as a PNG. */
	public void picture(String path) throws Exception {
		DisplayMetrics m = front().getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFF000000);
		draw(front().getWindow().getDecorView(), canvas, View.MeasureSpec.EXACTLY);
		Dialog d = dialog();
		if (d != null && d.getWindow() != null)
			draw(d.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void draw(View v, Canvas canvas, int heightMode) {
		v.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), heightMode));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.draw(canvas);
	}
}
