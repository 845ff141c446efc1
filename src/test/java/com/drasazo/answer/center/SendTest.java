/*
 * Registers a new user through the app, opens another account's page by the nearby-users route in
 * Steps, and sends that account a friend request from MsgActivity. It checks the empty-note error,
 * the remaining-character counter and the success dialog. It then reads the last message the stub
 * server stored to confirm its type, recipient, sender name and text.
 */
package com.drasazo.answer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.drasazo.answer.activity.MsgActivity;
import com.drasazo.answer.activity.UserOperationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** C5: a friend request with a note to another user (MsgActivity mode 1); an empty note is refused. */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

	@Test
	public void aRegisteredUserAsksAnotherToBeFriendsWithANote() throws Exception {
		State.Account b = Steps.account("sb");
		String a = Steps.fresh("sa");
		// The sender must be registered through the app so that UserManager holds its location,
		// which userPage copies onto the other account.
		Device d = Steps.userPage(Steps.register(a), b);
		d.tap("per_cen_menu_2");
		assertTrue(d.describe(), d.front() instanceof MsgActivity);
		assertEquals("加好友", ((TextView) d.view("txtTitle")).getText().toString());
		assertEquals(b.name, ((TextView) d.view("txtFriendName")).getText().toString());

		d.tap("btnSendMsg");
		assertEquals("请正确填写信息内容！", String.valueOf(((EditText) d.view("edtMsg")).getError()));
		d.type("edtMsg", "你好，我是" + a + "，想加你为好友");
		// The counter shows 100 minus the typed length; a note of 16 characters, for example,
		// leaves "84".
		assertEquals(String.valueOf(100 - ("你好，我是" + a + "，想加你为好友").length()),
				((TextView) d.view("txtMsgCount")).getText().toString());
		d.tap("btnSendMsg");
		assertTrue(d.describe(), d.describe().contains("提示 发送成功"));
		d.button(-1);
		assertTrue(d.describe(), d.front() instanceof UserOperationActivity);

		// The newest stored message is taken as the one just sent, so nothing else may post a
		// message between the send and this read.
		State.Message m = Steps.state().messages.get(Steps.state().messages.size() - 1);
		assertEquals(3, m.type);
		assertEquals(b.id, m.to);
		assertEquals(a, m.fromName);
		assertEquals("你好，我是" + a + "，想加你为好友", m.text);
	}
}
