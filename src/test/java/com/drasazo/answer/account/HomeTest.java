/*
 * Tests the main screen after login. The unread badge follows the number of unread messages the
 * stub State holds for the user and refreshes as the looper advances 60 seconds at a time. A
 * type-2 account gets a 6-item grid starting with item 15 and no records button. The bottom bar
 * opens search and, through the records choice, the consultation list.
 */
package com.drasazo.answer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drasazo.answer.activity.PersonalCenterConsultationListActivity;
import com.drasazo.answer.activity.SearchActivity;
import com.drasazo.answer.activity.model.AdapterItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** A5: the home screen: the grid by user type, the unread badge and the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void theBadgeShowsTheUnreadCountTheServerHoldsAndKeepsItFresh() throws Exception {
		State state = Steps.state();
		State.Account a = Steps.account("badge", "1");
		State.Account from = Steps.account("friend", "1");
		state.message(a.id, from, 2, "新回答", "答复");
		state.message(a.id, from, 3, "好友请求", "加个好友");
		// This message is marked read, so the badge counts two of the three.
		state.message(a.id, from, 4, "好友消息", "你好").read = true;
		Device d = Steps.loggedIn(a);
		assertEquals(View.VISIBLE, d.view("imgMSG").getVisibility());
		assertEquals("2", ((TextView) d.view("txtMSG")).getText().toString());

		// A fourth message, left unread, raises the count to 3 after the next refresh.
		state.message(a.id, from, 5, "小组邀请", "来吧");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		d.settle();
		assertEquals("3", ((TextView) d.view("txtMSG")).getText().toString());

		// Locks the state while marking every message to this user as read; after the next refresh
		// both badge views are hidden.
		synchronized (state) {
			for (State.Message m : state.messages)
				if (m.to.equals(a.id))
					m.read = true;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		d.settle();
		assertEquals(View.INVISIBLE, d.view("imgMSG").getVisibility());
		assertEquals(View.INVISIBLE, d.view("txtMSG").getVisibility());
	}

	@Test
	public void aDoctorGetsTheDoctorGridWithoutTheRecordsButton() throws Exception {
		Device d = Steps.loggedIn(Steps.account("doctor", "2"));
		GridView grid = d.view("gridview");
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(15, ((AdapterItem) grid.getAdapter().getItem(0)).itemID);
		assertEquals(View.GONE, d.view("radio_record").getVisibility());
	}

	@Test
	public void theBottomBarOpensSearchAndTheRecordsChoice() throws Exception {
		Device d = Steps.loggedIn(Steps.account("member", "1"));
		assertEquals(View.VISIBLE, d.view("radio_record").getVisibility());
		d.tap("radio_search");
		assertTrue(d.describe(), d.front() instanceof SearchActivity);
		// choose(1) picks an entry from the choice that the records button shows.
		d.back().tap("radio_record").choose(1);
		assertTrue(d.describe(), d.front() instanceof PersonalCenterConsultationListActivity);
	}
}
