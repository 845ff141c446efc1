/*
 * Seeds private messages and one group invitation into the stub and follows them through the
 * message centre. It checks unread counts per kind, the private message list with its more row,
 * and the oldest message's thread with its own paging. It then sends a reply and checks that the
 * unread count falls once the message has been opened.
 */
package com.drasazo.answer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.activity.MsgActivity;
import com.drasazo.answer.activity.PersonalCenterMsgCenterInfoActivity;
import com.drasazo.answer.activity.PersonalCenterMsgCenterListActivity;
import com.drasazo.answer.model.MessageDigestMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** C3: unread counts by kind, a kind's list with read marks and more pages, a thread with more pages; C4: reply. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	private static String count(Device d, String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	@Test
	public void aPrivateMessageIsListedUnreadAndMarkedReadOnceOpened() throws Exception {
		State st = Steps.state();
		State.Account a = Steps.account("ma"), b = Steps.account("mb");
		st.message(a.id, b, 4, "来自" + b.name + "的消息", "你好");
		State.Message first = st.message(b.id, a, 4, "来自" + a.name + "的消息", "你好，好久不见");
		// For b this makes 11 unread private messages (the first plus ten more) and one of kind 5.
		// The message b sent to a is not counted for b but belongs to the same thread, so the
		// thread has 12 messages.
		for (int i = 1; i <= 10; i++)
			st.message(b.id, a, 4, "来自" + a.name + "的消息", "第" + i + "条");
		st.message(b.id, a, 5, "小组邀请", "邀请您加入小组");

		Device d = Steps.centre(Steps.login(b)).tap("personal_normal_button_msg_center");
		assertEquals("0", count(d, "tv_msg_num_ans"));
		assertEquals("0", count(d, "tv_msg_num_fri_que"));
		assertEquals("11", count(d, "tv_msg_num_fri_msg"));
		assertEquals("1", count(d, "tv_msg_num_group_que"));

		d.tap("rl_msg_new_fri_msg");
		ListView list = d.view("apcmcl_listview_msgcenter");
		assertEquals(11, list.getAdapter().getCount()); // 10 rows and the more row
		assertEquals(View.VISIBLE, d.view("textView_More").getVisibility());
		d.tap("textView_More");
		list = d.view("apcmcl_listview_msgcenter");
		assertEquals(11, list.getAdapter().getCount()); // 11 rows, no more row
		MessageDigestMode last = (MessageDigestMode) list.getAdapter().getItem(10);
		// The list is newest first, so the earliest message is the last row, still unread (status
		// 0).
		assertEquals(first.id, last.mid);
		assertEquals(0, last.status);

		d.item("apcmcl_listview_msgcenter", 10);
		assertTrue(d.describe(), d.front() instanceof PersonalCenterMsgCenterInfoActivity);
		// Opening the row marks the message read on the stub.
		assertTrue(first.read);
		ListView thread = d.view("apcmci_listview_msg");
		assertEquals(11, thread.getAdapter().getCount()); // 10 of 12 and the more row
		d.tap("textView_More");
		assertEquals(13, ((ListView) d.view("apcmci_listview_msg")).getAdapter().getCount()); // 12 and the hidden more row
		assertEquals(View.GONE, d.view("textView_More").getVisibility());
		// With the whole thread shown, the reply button is enabled.
		assertTrue(((Button) d.view("apcmci_reply")).isEnabled());

		d.tap("apcmci_reply");
		assertTrue(d.describe(), d.front() instanceof MsgActivity);
		assertEquals(a.name, ((TextView) d.view("txtFriendName")).getText().toString());
		d.type("edtMsg", "收到，谢谢").tap("btnSendMsg").button(-1);
		// The reply is appended last to the stub's messages and goes to a, the thread's other
		// party.
		State.Message reply = st.messages.get(st.messages.size() - 1);
		assertEquals(a.id, reply.to);
		assertEquals("收到，谢谢", reply.text);

		d.back();
		assertTrue(d.describe(), d.front() instanceof PersonalCenterMsgCenterListActivity);
		// Back in the list, the opened row now shows status 1, and the centre's count drops from
		// 11 to 10.
		assertEquals(1, ((MessageDigestMode) ((ListView) d.view("apcmcl_listview_msgcenter")).getAdapter().getItem(10)).status);
		d.back();
		assertEquals("10", count(d, "tv_msg_num_fri_msg"));

		d.tap("rl_msg_new_group_que").item("apcmcl_listview_msgcenter", 0);
		assertTrue(d.describe(), d.front() instanceof PersonalCenterMsgCenterListActivity);
		// The reply is the last message, so the invitation is second from last. Tapping it keeps
		// the list screen in front and leaves it unread.
		assertFalse(st.messages.get(st.messages.size() - 2).read);
	}
}
