/*
 * Logs in through the stub server, opens the personal centre's friend list and checks it from
 * several sides. It covers normal and doctor friends on separate tabs, and a row's context menu
 * whose options 0, 1 and 2 message, delete and invite. It also covers a page of ten rows followed
 * by a more row, and avatar replies that arrive after the user has switched to a shorter tab.
 * Friend links and accounts are written straight into the stub state, and the server's own friend
 * query confirms a deletion.
 */
package com.drasazo.answer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.MsgActivity;
import com.drasazo.answer.activity.PersonalCenterFriendListActivity;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** C6: my friends by kind with avatars and more pages; message, invite and delete a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

	/**
	 * Builds the row view through the adapter with no recycled view, so the name comes from the
	 * adapter's binding rather than from the screen.
	 */
	private static String name(ListView list, int pos) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.txtDocName)).getText().toString();
	}

	@Test
	public void friendsAreListedByKindMessagedInvitedAndDeleted() throws Exception {
		State.Account a = Steps.account("la"), b = Steps.account("lb");
		State.Account doc = Steps.state().add(Steps.fresh("ld"), Steps.PASS, "2");
		Steps.befriend(a, b);
		Steps.befriend(doc, a);

		Device d = Steps.centre(Steps.login(a));
		// The button reads the normal count, a slash, then the doctor count: here b is the one
		// normal friend and doc the one doctor.
		assertEquals("1/1\n好友", ((Button) d.view("personal_normal_button_friend")).getText().toString());
		d.tap("personal_normal_button_friend");
		assertTrue(d.describe(), d.front() instanceof PersonalCenterFriendListActivity);
		ListView normal = d.view("lstFriendsNormal");
		assertEquals(1, normal.getAdapter().getCount());
		assertEquals(b.name, name(normal, 0));
		assertNotNull(UserManager.Instance().friendListNormal.get(0).pic);
		((TabHost) d.view("tabHost")).setCurrentTab(1);
		d.settle();
		ListView doctors = d.view("lstFriendsDoctor");
		assertEquals(doc.name, name(doctors, 0));
		((TabHost) d.view("tabHost")).setCurrentTab(0);
		d.settle();

		// Menu option 0 on a friend row opens a message screen addressed to that friend.
		d.item("lstFriendsNormal", 0).choose(0);
		assertTrue(d.describe(), d.front() instanceof MsgActivity);
		assertEquals(b.name, ((TextView) d.view("txtFriendName")).getText().toString());
		// Confirming with BUTTON_POSITIVE (-1) sends the message, which the stub appends last to
		// its message list.
		d.type("edtMsg", "周末一起去爬山吧").tap("btnSendMsg").button(-1);
		State.Message m = Steps.state().messages.get(Steps.state().messages.size() - 1);
		assertEquals(4, m.type);
		assertEquals(b.id, m.to);
		assertEquals("周末一起去爬山吧", m.text);

		// Option 2 asks for a group name; confirming with the field empty is refused with a toast
		// and nothing is sent.
		d.item("lstFriendsNormal", 0).choose(2);
		d.button(-1);
		assertEquals("请填写组名", d.toast());
		d.item("lstFriendsNormal", 0).choose(2);
		((EditText) d.view("edtGroupName")).setText("登山队");
		d.button(-1);
		// The invitation is stored as kind 5, addressed to the friend, and its text names the
		// group.
		m = Steps.state().messages.get(Steps.state().messages.size() - 1);
		assertEquals(5, m.type);
		assertEquals(b.id, m.to);
		assertTrue(m.text, m.text.contains("邀请您登录手机客户端小组登山队,密码为无"));

		// Option 1 asks for confirmation before deleting.
		d.item("lstFriendsNormal", 0).choose(1);
		assertTrue(d.describe(), d.describe().contains("删除好友 确定删除好友？"));
		d.button(-1);
		assertEquals(0, ((ListView) d.view("lstFriendsNormal")).getAdapter().getCount());
		// The server's friend query for b now counts zero, so the deletion removed the link from
		// both sides.
		assertTrue(Steps.post(Steps.ASK, "mod=friend&a=load&userid=" + b.id + "&limit=0,10&ctype=1&cid=0")
				.contains("\"count\":0"));

		// The invitation reaches b under the group requests of b's message centre.
		d = Steps.centre(Steps.login(b)).tap("personal_normal_button_msg_center").tap("rl_msg_new_group_que");
		ListView invitations = d.view("apcmcl_listview_msgcenter");
		assertTrue(((TextView) invitations.getAdapter().getView(0, null, invitations)
				.findViewById(R.id.apcmcli_textview_title)).getText().toString().contains("小组登山队"));
	}

	@Test
	public void aFriendListLongerThanAPageEndsInAMoreRow() throws Exception {
		// Eleven friends are one more than a page, so the first load shows ten rows and a more
		// row.
		State.Account a = Steps.account("ma");
		for (int i = 0; i < 11; i++)
			Steps.befriend(a, Steps.account("mf"));

		Device d = Steps.centre(Steps.login(a));
		assertEquals("11/0\n好友", ((Button) d.view("personal_normal_button_friend")).getText().toString());
		d.tap("personal_normal_button_friend");
		ListView normal = d.view("lstFriendsNormal");
		assertEquals(11, normal.getAdapter().getCount());
		// Position 10 is the more row, not a friend.
		assertTrue(((User) normal.getAdapter().getItem(10)).isMore);
		for (int i = 0; i < 10; i++)
			assertNotNull("avatar " + i, UserManager.Instance().friendListNormal.get(i).pic);
		// Tapping the more row loads the eleventh friend in its place. The count stays at 11 with
		// no more row left, and that friend's avatar loads too.
		d.item("lstFriendsNormal", 10);
		normal = d.view("lstFriendsNormal");
		assertEquals(11, normal.getAdapter().getCount());
		assertFalse(((User) normal.getAdapter().getItem(10)).isMore);
		assertNotNull(UserManager.Instance().friendListNormal.get(10).pic);
	}

	@Test
	public void doctorAvatarsArrivingAfterSwitchingBackToAShorterTabDoNotCrash() throws Exception {
		State.Account a = Steps.account("sa");
		Steps.befriend(a, Steps.account("sn"));
		// Three doctor friends against one normal friend make the doctor list longer than the
		// normal one.
		for (int i = 0; i < 3; i++)
			Steps.befriend(Steps.state().add(Steps.fresh("sd"), Steps.PASS, "2"), a);

		Device d = Steps.centre(Steps.login(a)).tap("personal_normal_button_friend");
		TabHost tabs = d.view("tabHost");
		synchronized (ClientSession.theClientSession.getAsynRsqLock()) { // the replies wait here
			// Holding the client session's request lock keeps the avatar replies from being
			// handled while the doctor tab issues its requests.
			tabs.setCurrentTab(1);
			shadowOf(Looper.getMainLooper()).idle(); // the doctor tab asks for its three avatars
		}
		Thread.sleep(300); // their replies are queued on the main loop
		// Switching back before the queued replies run leaves replies meant for doctor rows 0 to 2
		// against a normal list of one row. Settle runs them, and the test passes only if that
		// neither crashes nor disturbs the normal row's avatar.
		tabs.setCurrentTab(0);
		d.settle();
		assertEquals(1, ((ListView) d.view("lstFriendsNormal")).getAdapter().getCount());
		assertNotNull(UserManager.Instance().friendListNormal.get(0).pic);
	}
}
