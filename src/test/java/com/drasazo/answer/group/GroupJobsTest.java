/*
 * Drives the group screens end to end under Robolectric. Each test registers a fresh user and
 * opens the groups grid item, then creates or joins groups, either through the app or, for other
 * users, with XML requests sent straight to the server. Assertions read list rows, toasts and
 * dialog messages after each tap, and read GroupManager's singleton for login state. Logging in
 * again starts a new session, which shows what the server kept apart from what the app held in
 * memory.
 */
package com.drasazo.answer.group;

import static com.drasazo.answer.group.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.drasazo.answer.activity.GroupAllActivity;
import com.drasazo.answer.activity.GroupCallboardActivity;
import com.drasazo.answer.activity.GroupLoginActivity;
import com.drasazo.answer.activity.GroupMainActivity;
import com.drasazo.answer.activity.GroupMembersActivity;
import com.drasazo.answer.activity.GroupPublishNoticeActivity;
import com.drasazo.answer.activity.GroupsManagerActivity;
import com.drasazo.answer.activity.MsgActivity;
import com.drasazo.answer.activity.MyMapActivity2;
import com.drasazo.answer.model.GroupManager;
import com.drasazo.answer.model.UserManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** Jobs D1-D5: my groups, log in or create and search, members, notices, the manager. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/** Creates a group from the login screen and comes back to my groups. */
	private static void create(Device d, String name, String pwd) throws Exception {
		// Menu 15 opens the login screen; skipping it when already there lets the first call reuse
		// the screen that opens by itself for a user with no groups.
		if (!(d.front() instanceof GroupLoginActivity))
			d.menu(15);
		d.type("etGroupGname", name).type("etGroupPassword", pwd).tap("btLoginOK");
		// Logging in with a new name creates the group and lands on its members; back then returns
		// to my groups.
		assertTrue(d.describe(), d.front() instanceof GroupMembersActivity);
		d.back();
	}

	@Test
	public void d1MyGroupsListMoreEnterLogInWithSavedPasswordAndDelete() throws Exception {
		String me = fresh("d1");
		Device d = register(me).item("gridview", GROUPS);
		// First visit without groups: the login screen opens by itself.
		assertTrue(d.describe(), d.front() instanceof GroupLoginActivity);
		assertEquals("您尚未加入过任何小组，请加入小组。", d.toast());
		create(d, me + "pw", "pw1");
		// This makes eleven groups in all, so the first page of ten leaves one for the footer.
		for (int i = 1; i <= 10; i++)
			create(d, me + "g" + i, "");
		assertTrue(d.describe(), d.front() instanceof GroupMainActivity);
		assertEquals(10, rows(d, "list", "txtGroupName").size());
		tapMore(d, "list");
		assertEquals(11, rows(d, "list", "txtGroupName").size());
		// After the last page the footer text is hidden, which more reports as null.
		assertNull(more(d, "list"));

		// A new start is a new session: the groups show logged out.
		d = login(me).item("gridview", GROUPS);
		assertEquals(me + "pw", rows(d, "list", "txtGroupName").get(0));
		assertEquals("有密码(注册成员:1 在线:0)", rows(d, "list", "txtGroupOnline").get(0));
		// Only the server's list survives the restart, so the flag comes back false.
		assertFalse(GroupManager.Instance().usedGroups.get(0).isLogined);
		d.item("list", 0);
		assertEquals("您尚未登录组，是否要登录组？", shadowMessage(d));
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.describe(), d.front() instanceof GroupMembersActivity);
		d.back();
		// Logging in counts the user online, so the row's online figure moves from 0 to 1.
		assertEquals("有密码(注册成员:1 在线:1)", rows(d, "list", "txtGroupOnline").get(0));
		d.item("list", 0);
		assertTrue(d.describe(), d.front() instanceof GroupMembersActivity);
		d.back();

		d.longItem("list", 0);
		assertEquals("确实要删除选中组吗？", shadowMessage(d));
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(me + "g1", rows(d, "list", "txtGroupName").get(0));
		// A fresh login shows that the delete reached the server and not just the local list.
		d = login(me).item("gridview", GROUPS);
		assertFalse(rows(d, "list", "txtGroupName").contains(me + "pw"));
	}

	@Test
	public void d2SearchFindsAGroupAndItsPasswordLetsAnotherUserIn() throws Exception {
		String owner = fresh("d2a"), group = fresh("家") + "组";
		create(register(owner).item("gridview", GROUPS), group, "pw2");
		// This account creates ten more groups whose names start with the searched name, so the
		// search matches eleven.
		State.Account s = other(owner + "s", "1", 0, 0);
		for (int i = 1; i <= 10; i++)
			join(s, group + "-" + i, "");

		String other = fresh("d2b");
		Device b = register(other).item("gridview", GROUPS);
		assertTrue(b.describe(), b.front() instanceof GroupLoginActivity);
		// Tapped with no name typed.
		b.tap("btLoginOK");
		assertEquals("登录组名不得为空，请重试", b.toast());
		b.type("etGroupGname", group).tap("btGroupSearch");
		assertTrue(b.describe(), b.front() instanceof GroupAllActivity);
		assertEquals(10, rows(b, "list", "txtGroupName").size());
		// Two taps on 更多 before the reply add the next page once.
		more(b, "list").performClick();
		tapMore(b, "list");
		List<String> found = rows(b, "list", "txtGroupName");
		assertEquals(11, found.size());
		assertNull(more(b, "list"));
		assertEquals(group + "-10", found.get(10));
		b.item("list", 0);
		assertTrue(b.describe(), b.front() instanceof GroupLoginActivity);
		assertEquals(group, b.<android.widget.EditText>view("etGroupGname").getText().toString());

		b.type("etGroupPassword", "wrong").tap("btLoginOK");
		assertTrue(b.describe(), b.front() instanceof GroupLoginActivity);
		assertEquals("小组" + group + "的密码错误，登录失败", b.toast());
		b.type("etGroupPassword", "pw2").tap("btLoginOK");
		assertEquals(group + "登录成功", b.toast());
		assertTrue(b.describe(), b.front() instanceof GroupMembersActivity);
		// The members list leaves out the viewer, so the joiner sees only the owner.
		assertEquals(Arrays.asList(owner), rows(b, "list", "txtGroupName"));

		// All groups (menu 14) holds it too.
		b.back().menu(15).menu(14);
		assertTrue(b.describe(), b.front() instanceof GroupAllActivity);
		assertTrue(GroupManager.Instance().count >= 1);

		// The owner sees the new member.
		Device a = login(owner).item("gridview", GROUPS).item("list", 0);
		assertTrue(a.describe(), a.front() instanceof GroupMainActivity);
		// The owner's new session has the group logged out, so the tap stays on my groups with a
		// login question; the positive button answers it and opens the members.
		a.button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(other), rows(a, "list", "txtGroupName"));
	}

	@Test
	public void d3MembersPageThroughAndEachCanBeMappedBefriendedMessagedAndInvited() throws Exception {
		String me = fresh("d3"), group = me + "组";
		Device d = register(me).item("gridview", GROUPS);
		create(d, group, "");
		State.Account bob = other(me + "bob", "1", 116.3301, 39.9940);
		join(bob, group, "");
		for (int i = 0; i < 10; i++)
			join(other(me + "m" + i, "1", 0, 0), group, "");

		d.item("list", 0);
		assertTrue(d.describe(), d.front() instanceof GroupMembersActivity);
		List<String> names = rows(d, "list", "txtGroupName");
		// With twelve members, the first page of ten drops the viewer and leaves 9; the next page
		// brings the other two, 11 in all.
		assertEquals(9, names.size());
		assertFalse(names.contains(me));
		tapMore(d, "list");
		names = rows(d, "list", "txtGroupName");
		assertEquals(11, names.size());
		assertNull(more(d, "list"));
		assertEquals("在线", rows(d, "list", "txtMemberSt").get(0));
		int pos = names.indexOf(bob.name);

		// Choice 0 opens the map on bob, whose longitude was set by other.
		d.item("list", pos).choose(0);
		assertTrue(d.describe(), d.front() instanceof MyMapActivity2);
		assertEquals(116.3301, UserManager.Instance().selUser.get(0).location.getLongitude(), 1e-6);
		d.back();
		// Choice 1 opens messages in mode 1, choice 2 in mode 0.
		d.item("list", pos).choose(1);
		assertTrue(d.describe(), d.front() instanceof MsgActivity);
		assertEquals(1, d.front().getIntent().getIntExtra("msgMode", -1));
		assertEquals(bob.id, UserManager.Instance().selUser.get(0).userID);
		d.back();
		d.item("list", pos).choose(2);
		assertTrue(d.describe(), d.front() instanceof MsgActivity);
		assertEquals(0, d.front().getIntent().getIntExtra("msgMode", -1));
		d.back();

		// A member who joins meanwhile shows on the next load, not after an invite.
		join(other(me + "n", "1", 0, 0), group, "");
		// The invite does not reload the list, so the member who joined just before is still
		// missing and 11 rows remain.
		d.item("list", pos).choose(3).type("edtGroupName", group).button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("邀请已成功发送", d.toast());
		assertEquals(11, rows(d, "list", "txtGroupName").size());
		State.Message m = lastMessageTo(bob);
		// Type 5 is what the sendsys path files invitations under.
		assertEquals(5, m.type);
		// A group with an empty password is named with 无 in the invite.
		assertTrue(m.text, m.text.contains("邀请您登录手机客户端小组" + group + ",密码为无"));
	}

	@Test
	public void d4NoticesArePublishedAndPagedOnTheBoard() throws Exception {
		String me = fresh("d4"), group = me + "组";
		Device d = register(me).item("gridview", GROUPS);
		create(d, group, "");
		d.item("list", 0);
		// Each notice is published from the members screen through menu 17; the toast checked
		// below is the one left by the eleventh.
		for (int i = 1; i <= 11; i++) {
			d.menu(17);
			assertTrue(d.describe(), d.front() instanceof GroupPublishNoticeActivity);
			d.type("review", "公告" + i).tap("btnOK");
		}
		assertEquals("公告发布成功，请进入公告板查看", d.toast());
		d.menu(13);
		assertTrue(d.describe(), d.front() instanceof GroupCallboardActivity);
		List<String> shown = rows(d, "list", "txtContent");
		assertEquals(10, shown.size());
		assertEquals("公告11", shown.get(0));
		// Ten notice rows plus the footer make the adapter count 11.
		assertEquals(11, d.<android.widget.ListView>view("list").getAdapter().getCount());
		// Position 10 is the footer, so this tap loads the next page and the oldest notice becomes
		// row 10.
		d.item("list", 10);
		assertEquals("公告1", rows(d, "list", "txtContent").get(10));
		assertEquals(me, rows(d, "list", "txtNickname").get(10));

		// Published from the board, the notice goes straight onto its top, with a shorter toast.
		d.menu(17).type("review", "第十二条").tap("btnOK");
		assertEquals("公告发布成功", d.toast());
		assertEquals("第十二条", rows(d, "list", "txtContent").get(0));
		d.menu(16);
		assertEquals(12, rows(d, "list", "txtContent").size());

		// Logged in on another phone, the board opens without its notices; a refresh does not crash.
		d.back();
		// A new session for the same account makes the app's own sid stale, as a login on another
		// phone would.
		state().newSid(state().byName(me));
		d.menu(13).menu(16);
		assertTrue(d.describe(), d.front() instanceof GroupCallboardActivity);
	}

	@Test
	public void d5ManagerShowsPasswordsAndLogsOutLogsInAndDeletesTheSelected() throws Exception {
		String me = fresh("d5");
		Device d = register(me).item("gridview", GROUPS);
		create(d, me + "a", "pa");
		create(d, me + "b", "");
		d.menu(12);
		assertTrue(d.describe(), d.front() instanceof GroupsManagerActivity);
		// Delete starts disabled with no row selected.
		assertFalse(d.view("delete").isEnabled());
		d.tap("show_password");
		assertEquals(Arrays.asList("密码：pa", "密码：无"), rows(d, "list", "password"));
		android.widget.ListView list = d.view("list");
		assertEquals(android.view.View.VISIBLE,
				list.getAdapter().getView(0, null, list).findViewById(com.drasazo.answer.R.id.password).getVisibility());

		// Logging out every group returns to my groups with both flags cleared; logging in again
		// below uses the saved passwords.
		d.tap("select_all").tap("logout");
		assertTrue(d.describe(), d.front() instanceof GroupMainActivity);
		assertFalse(GroupManager.Instance().usedGroups.get(0).isLogined);
		assertFalse(GroupManager.Instance().usedGroups.get(1).isLogined);

		d.menu(12).tap("select_all").tap("login");
		assertEquals("所选小组全部登录成功！", d.toast());
		assertTrue(GroupManager.Instance().usedGroups.get(0).isLogined);
		assertTrue(GroupManager.Instance().usedGroups.get(1).isLogined);

		d.menu(12).item("list", 1).tap("delete").button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.describe(), d.front() instanceof GroupMainActivity);
		assertEquals(Arrays.asList(me + "a"), rows(d, "list", "txtGroupName"));
	}

	static String shadowMessage(Device d) {
		// String.valueOf turns a missing message into the text "null", so a wrong dialog fails the
		// comparison instead of throwing.
		return String.valueOf(org.robolectric.Shadows.shadowOf((AlertDialog) d.dialog()).getMessage());
	}

	static State.Message lastMessageTo(State.Account a) throws Exception {
		State.Message found = null;
		// The server code locks state while it changes the shared data, so the scan holds the same
		// lock; the last match in the list wins.
		synchronized (state()) {
			for (State.Message m : state().messages)
				if (m.to.equals(a.id))
					found = m;
		}
		assertNotNull(found);
		return found;
	}
}
