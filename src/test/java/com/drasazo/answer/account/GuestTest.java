/*
 * Tests guest entry through btnVisitor: the stub state holds a type-0 account under the user's
 * name, and the grid shows 9 items. Menu 23 opens the login screen, where a real login switches
 * the user type to 1. The second test checks that a feature needing login raises a prompt without
 * uploading a location, and that the prompt's positive button opens login.
 */
package com.drasazo.answer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.GridView;

import com.drasazo.answer.activity.LoginActivity;
import com.drasazo.answer.activity.MainActivity;
import com.drasazo.answer.model.MsgManager;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.msg.GetMsgSumResponse;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** A3: enter as a guest, meet the login prompt on a member feature, switch to a real login (menu 23). */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

	@Test
	public void enterAsAGuestThenSwitchToLoginFromMenu23() throws Exception {
		Device d = Steps.toLogin().tap("btnVisitor");
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		State.Account guest = Steps.state().byId(UserManager.Instance().me.userID);
		assertEquals("0", guest.type);
		assertEquals(guest.name, UserManager.Instance().me.userName);
		assertEquals(9, ((GridView) d.view("gridview")).getAdapter().getCount());

		d.menu(23);
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
		// The guest's unread-count polling stays stopped while the login screen shows.
		GetMsgSumResponse last = MsgManager.Instance().getMsgSumResponse;
		// Moves the main looper 61 seconds ahead; assertSame then shows that no poll stored a new
		// GetMsgSumResponse.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		d.settle();
		assertSame(last, MsgManager.Instance().getMsgSumResponse);

		State.Account a = Steps.account("member", "1");
		d.type("edtUsername", a.name).type("edtPassword", a.pass).tap("btnLogin");
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		assertEquals("1", UserManager.Instance().me.userType);
	}

	@Test
	public void theLoginPromptOnAMemberFeatureUploadsNothingAndItsLoginButtonOpensLogin() throws Exception {
		Device d = Steps.toLogin().tap("btnVisitor");
		State.Account guest = Steps.state().byId(UserManager.Instance().me.userID);
		assertTrue(guest.locTime, !guest.locTime.isEmpty());
		// Clearing the location time means any later upload would show up as a non-empty value.
		guest.locTime = "";

		// Item 0 of the guest grid needs a login, so it raises the prompt.
		d.item("gridview", 0);
		assertTrue(d.describe(), d.describe().contains("您尚未登录，请登录后使用本功能。"));
		assertEquals("", guest.locTime);
		d.button(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		// A second entry point that must raise the same prompt.
		d.tap("radio_favorites");
		assertTrue(d.describe(), d.describe().contains("您尚未登录"));
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
	}
}
