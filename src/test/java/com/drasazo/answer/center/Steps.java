/*
 * Helpers shared by the personal-centre tests. They make new accounts on the stub server directly,
 * start the app through UserSteps as one of them, and walk the screens to the centre or to another
 * user's page. post and befriend send form requests straight to the stub server, so what other
 * users did is set up without a second device. The State returned by state() is the store every
 * helper reads and writes.
 */
package com.drasazo.answer.center;

import android.location.Location;
import android.widget.ListView;

import com.drasazo.answer.UserSteps;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.util.Tile;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.Device;
import stub.State;
import stub.StubServer;

/** What the personal-centre tests share: users, starting the app as one of them, server setup. */
class Steps {
	static final String PASS = "secret1";

	/** A user name not used before in this JVM (3-15 letters and digits). */
	static String fresh(String prefix) {
		// Appends the nanosecond clock modulo 10^11 in base 36; that value is below 36^8, so at
		// most 8 characters are added, and "sa" gives a name of at most 10.
		return prefix + Long.toString(System.nanoTime() % 100000000000L, 36);
	}

	static State state() throws Exception {
		return StubServer.start().state;
	}

	/** A new normal account on the server, set up without the app. */
	static State.Account account(String prefix) throws Exception {
		return state().add(fresh(prefix), PASS, "1");
	}

	static Device register(String name) throws Exception {
		return UserSteps.register(name, PASS);
	}

	static Device login(String name, String pass) throws Exception {
		return UserSteps.login(name, pass);
	}

	static Device login(State.Account a) throws Exception {
		return login(a.name, a.pass);
	}

	/** Opens the personal centre from the main screen's grid (item 9 "个人中心", position 8 for normal users). */
	static Device centre(Device d) throws Exception {
		// The grid differs for doctors, so the centre is at position 5 for them and 8 otherwise; a
		// login must already have filled me.
		return d.item("gridview", UserManager.Instance().me.userType.equals(User.TYPE_DOCTOR) ? 5 : 8);
	}

	/** Opens another user's page the app's way: home, 同城 (the map of users near me), its users list, the user. */
	static Device userPage(Device d, State.Account other) throws Exception {
		Location here = UserManager.Instance().me.location;
		// Moves the other account onto this device's own position while holding the State lock, so
		// the four fields change together; gid is the Tile map id of that same point.
		synchronized (state()) {
			other.lon = here.getLongitude();
			other.lat = here.getLatitude();
			other.gid = new Tile((float) other.lon, (float) other.lat).getMapid();
			other.locTime = State.now();
		}
		// Grid position 3 opens the map screen and map_list switches it to a list of User items,
		// matched here by userID.
		d.item("gridview", 3).tap("map_list");
		ListView list = d.view("list");
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (other.id.equals(((User) list.getAdapter().getItem(i)).userID))
				return d.item("list", i);
		// Fails the test instead of returning some other page when the account is not listed.
		throw new AssertionError(other.name + " is not in the users list");
	}

	/** Posts a form to the stand-in server as the app does (setup of other users' doings). */
	static String post(String url, String form) throws Exception {
		// setDoOutput makes this a POST with a urlencoded UTF-8 body; reading the input stream
		// completes the exchange and returns the whole reply as text.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static final String ASK = "http://www.qa-site.example/api/mobile/";

	/** Makes two accounts friends the way the app does: a request, then its acceptance. */
	static void befriend(State.Account a, State.Account b) throws Exception {
		// The request goes out as a for b, then b accepts as b; acceptance needs the request to
		// exist first.
		post(ASK, "mod=friend&a=add&userid=" + a.id + "&fid=" + b.id + "&msgc=hi");
		post(ASK, "mod=friend&a=accept&userid=" + b.id + "&flag=2&fid=" + a.id);
	}
}
