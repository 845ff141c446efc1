/*
 * Shared setup for the group and map tests. Users are registered and logged in through UserSteps
 * with one fixed password. Other users are created straight in the server's State, given a session
 * and optionally a position, and act by posting XML requests as their phone would. rows, more and
 * tapMore read lists through their adapters, building each row view afresh.
 */
package com.drasazo.answer.group;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.UserSteps;
import com.drasazo.answer.util.Tile;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.Device;
import stub.State;
import stub.StubServer;

/** What the tests of this part share: starting the app as a user, and other users set up on the server. */
class Steps {
	/** Main screen grid positions for a normal user. */
	static final int FIND_CITY = 3, GROUPS = 4, FIND_DOC = 5, FIND_PATIENT = 6;

	static String fresh(String prefix) {
		// Takes the clock's last eight decimal digits and writes them in base 36; a remainder of
		// 35, for example, gives the prefix plus "z".
		return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
	}

	static Device register(String name) throws Exception {
		return UserSteps.register(name, "secret1");
	}

	static Device login(String name) throws Exception {
		return UserSteps.login(name, "secret1");
	}

	/** The texts shown in the TextView textId of each row of the list listId. */
	static List<String> rows(Device d, String listId, String textId) {
		ListView list = d.view(listId);
		int id = list.getResources().getIdentifier(textId, "id", list.getContext().getPackageName());
		List<String> texts = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// A null adapter gives an empty list; rows without the TextView, such as the footer, are
		// skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = a.getView(i, null, list).findViewById(id);
			if (t != null)
				texts.add(t.getText().toString());
		}
		return texts;
	}

	/** The "更多" text of the list's footer when it shows, or null. */
	static TextView more(Device d, String listId) {
		ListView list = d.view(listId);
		if (list.getFooterViewsCount() == 0)
			return null;
		ListAdapter a = list.getAdapter();
		// The footer is taken to be the adapter's last position.
		View footer = a.getView(a.getCount() - 1, null, list);
		TextView t = footer.findViewById(list.getResources().getIdentifier("textView_More", "id",
				list.getContext().getPackageName()));
		// A hidden text counts as no footer, as after the last page.
		return t != null && t.getVisibility() == View.VISIBLE ? t : null;
	}

	/** Taps the "更多" footer text. */
	static Device tapMore(Device d, String listId) throws Exception {
		TextView t = more(d, listId);
		if (t == null)
			throw new AssertionError("no 更多 under " + listId);
		t.performClick();
		// Settling lets the page load finish before the caller reads rows.
		return d.settle();
	}

	static State state() throws Exception {
		return StubServer.start().state;
	}

	/** Another user, logged in to the platform elsewhere, last seen at lon/lat (none when lon is 0). */
	static State.Account other(String name, String type, double lon, double lat) throws Exception {
		State s = state();
		State.Account a = s.add(name, "secret1", type);
		// A session makes the user count as logged in elsewhere.
		s.newSid(a);
		if (lon != 0) {
			a.lon = lon;
			a.lat = lat;
			// The grid id comes from the app's own Tile class, so the server can match him by
			// cell.
			a.gid = new Tile((float) lon, (float) lat).getMapid();
			a.locTime = State.now();
		}
		return a;
	}

	/** That user logs in to (or creates) a group from his own phone. */
	static void join(State.Account a, String group, String pwd) throws Exception {
		// Name and password go in unescaped, so they must hold no XML markup.
		xml(a, "8002101", "<joinGroup><source>1</source><nickname>" + a.name + "</nickname><group><name>" + group
				+ "</name><pwd>" + pwd + "</pwd></group></joinGroup>");
	}

	/** Sends an XML request as that user's phone would. */
	static String xml(State.Account a, String reqId, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://lbs.quasario.example/service").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			// The user's sid goes in the header so the server acts as him; the reply body is
			// returned as UTF-8 text.
			out.write(("<request><header><reqID>" + reqId + "</reqID><sid>" + a.sid + "</sid></header><body>" + body
					+ "</body></request>").getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
