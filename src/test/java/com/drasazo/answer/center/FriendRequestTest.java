/*
 * Plays a friend request from both sides. The request is written to the stub as a kind 3 message
 * from a to b; b finds it through the message centre's unread counts, opens it, and accepts or
 * refuses it. Acceptance must show each user in the other's friend list, while refusal must leave
 * b's list empty on the server. Either way, the request ends up marked read.
 */
package com.drasazo.answer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.activity.PersonalCenterMsgCenterInfoActivity;
import com.drasazo.answer.model.MessageDigestMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** C4: a friend request in the message centre, accepted or refused; both friend lists then show the other. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	@Test
	public void theOtherUserSeesTheCountOpensTheRequestAndAccepts() throws Exception {
		State.Account a = Steps.account("fa"), b = Steps.account("fb");
		// The arguments are recipient ID, sender, kind, title and body: the title is what the list
		// row shows and the body what the detail screen shows.
		State.Message req = Steps.state().message(b.id, a, 3, a.name + "请求加您为好友", "我们在小组里见过");

		Device d = Steps.centre(Steps.login(b));
		assertEquals("1\n新消息", ((Button) d.view("personal_normal_button_msg_center")).getText().toString());
		d.tap("personal_normal_button_msg_center");
		// The friend-request count in the centre shows the single request.
		assertEquals("1", ((TextView) d.view("tv_msg_num_fri_que")).getText().toString());
		d.tap("rl_msg_new_fri_que");
		ListView list = d.view("apcmcl_listview_msgcenter");
		assertEquals(a.name + "请求加您为好友", ((MessageDigestMode) list.getAdapter().getItem(0)).title);
		d.item("apcmcl_listview_msgcenter", 0);
		assertTrue(d.describe(), d.front() instanceof PersonalCenterMsgCenterInfoActivity);
		assertEquals(a.name, ((TextView) d.view("apcmci_textview_title")).getText().toString());
		assertEquals("我们在小组里见过", ((TextView) d.view("apcmcii_textview_msg_content")).getText().toString());
		d.tap("apcmcii_btn_agree");
		assertTrue(d.describe(), d.describe().contains("加为好友 操作成功"));
		d.button(-1);
		// After accepting, the row's status becomes 1, marking it handled.
		assertEquals(1, ((MessageDigestMode) ((ListView) d.view("apcmcl_listview_msgcenter")).getAdapter().getItem(0)).status);
		assertTrue(req.read);

		// Two backs return to the personal centre, and option item 16 refreshes its counts so the
		// new friend shows as one normal friend.
		d.back().back().menu(16);
		assertEquals("1/0\n好友", ((Button) d.view("personal_normal_button_friend")).getText().toString());
		d.tap("personal_normal_button_friend");
		ListView friends = d.view("lstFriendsNormal");
		assertEquals(1, friends.getAdapter().getCount());
		assertEquals(a.name, ((TextView) friends.getAdapter().getView(0, null, friends).findViewById(
				com.drasazo.answer.R.id.txtDocName)).getText().toString());

		// Logging in as a proves the friendship was added on both sides.
		d = Steps.centre(Steps.login(a)).tap("personal_normal_button_friend");
		friends = d.view("lstFriendsNormal");
		assertEquals(b.name, ((TextView) friends.getAdapter().getView(0, null, friends).findViewById(
				com.drasazo.answer.R.id.txtDocName)).getText().toString());
	}

	@Test
	public void aRefusedRequestMakesNoFriends() throws Exception {
		State.Account a = Steps.account("ra"), b = Steps.account("rb");
		State.Message req = Steps.state().message(b.id, a, 3, a.name + "请求加您为好友", "加个好友吧");

		Device d = Steps.centre(Steps.login(b)).tap("personal_normal_button_msg_center").tap("rl_msg_new_fri_que");
		d.item("apcmcl_listview_msgcenter", 0).tap("apcmcii_btn_refused");
		assertTrue(d.describe(), d.describe().contains("拒绝好友 操作成功"));
		d.button(-1);
		assertTrue(req.read);
		// The server query for b's friends counts zero, so refusing added no link.
		assertTrue(Steps.post(Steps.ASK, "mod=friend&a=load&userid=" + b.id + "&limit=0,10&ctype=1&cid=0")
				.contains("\"count\":0"));
	}
}
