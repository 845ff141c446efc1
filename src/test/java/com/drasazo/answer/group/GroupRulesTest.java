/*
 * Checks the limits the group screens enforce. Each test starts from a freshly registered user and
 * reads the toast or screen that follows a tap, borrowing GroupJobsTest.shadowMessage to read a
 * dialog.
 */
package com.drasazo.answer.group;

import static com.drasazo.answer.group.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.drasazo.answer.activity.GroupLoginActivity;
import com.drasazo.answer.activity.GroupMainActivity;
import com.drasazo.answer.activity.GroupMembersActivity;
import com.drasazo.answer.activity.GroupPublishNoticeActivity;
import com.drasazo.answer.activity.GroupsManagerActivity;
import com.drasazo.answer.common.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** The rules the group jobs rest on: notice length, batch log-in results, a lost group password, no search hits. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

	@Test
	public void aNoticeMustHoldOneToOneHundredTwentyCharactersBesidesSpaces() throws Exception {
		String me = fresh("r1");
		Device d = register(me).item("gridview", GROUPS);
		// Logging in with an unused name creates the group, whose members screen offers menu 17 to
		// publish.
		d.type("etGroupGname", me).tap("btLoginOK").menu(17);
		assertTrue(d.describe(), d.front() instanceof GroupPublishNoticeActivity);
		// 121 copies of one character, one past the limit.
		String long121 = new String(new char[121]).replace('\0', '字');
		d.type("review", long121);
		// The counter shows what is left: 120 minus 121.
		assertEquals("-1", d.<TextView>view("txtMsgCount").getText().toString());
		assertFalse(d.view("btnOK").isEnabled());

		// Spaces alone count as empty.
		d.type("review", "   ").tap("btnOK");
		assertEquals("不允许发布空公告，发布公告失败！", d.toast());
		assertTrue(d.describe(), d.front() instanceof GroupPublishNoticeActivity);

		// Dropping one character gives exactly 120, which is accepted.
		d.type("review", long121.substring(1)).tap("btnOK");
		assertTrue(d.describe(), d.front() instanceof GroupMembersActivity);
		assertEquals("公告发布成功，请进入公告板查看", d.toast());
	}

	@Test
	public void batchLogInNamesTheGroupsWhoseSavedPasswordFailsAndNeedsLoggedOutOnes() throws Exception {
		String me = fresh("r2");
		Device d = register(me).item("gridview", GROUPS);
		d.type("etGroupGname", me + "a").type("etGroupPassword", "pa").tap("btLoginOK").back();
		// The group is still logged in, so a batch login has nothing to do.
		d.menu(12).tap("select_all").tap("login");
		assertEquals("请选择未登录小组！", d.toast());
		assertTrue(d.describe(), d.front() instanceof GroupsManagerActivity);

		// The manager stays open with all rows selected, so logout applies to every group.
		d.tap("logout");
		assertTrue(d.describe(), d.front() instanceof GroupMainActivity);
		// The saved password is kept under the group name; replacing it makes the next batch login
		// fail for that group.
		ConfigManager.Instance(d.front()).putString(me + "a", "bad");
		d.menu(12).tap("select_all").tap("login");
		assertEquals("小组\n[ " + me + "a ]\n未能登录，请检查小组密码是否遗失，如有遗失，请手动填写密码再次登陆！", d.toast());
	}

	@Test
	public void aGroupWithoutItsSavedPasswordAsksForItAndASearchWithoutHitsSaysSo() throws Exception {
		String me = fresh("r3"), group = me + "组";
		Device d = register(me);
		// The group was joined from another phone, so this one has no saved password.
		State.Account a = state().byName(me);
		// Joined through the server only, so the app's config holds no password for it.
		join(a, group, "pw3");
		xml(a, "3200015", "<groupList>" + group + "</groupList>");

		d.item("gridview", GROUPS).item("list", 0);
		assertEquals("密码丢失，请手动输入", d.toast());
		assertTrue(d.describe(), d.front() instanceof GroupLoginActivity);
		assertEquals(group, d.<EditText>view("etGroupGname").getText().toString());

		// A name no group has.
		d.type("etGroupGname", me + "无此组").tap("btGroupSearch");
		assertEquals("抱歉, 没有找到您要的结果, 请重新输入查询内容或创建新组", GroupJobsTest.shadowMessage(d));
	}
}
