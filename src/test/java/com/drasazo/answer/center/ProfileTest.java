/*
 * Checks the personal centre against stub data and the profile editor against its rules. For the
 * centre, it covers a new account's defaults, the favourite, friend and message counts, the avatar
 * loaded in the background, a refresh, and the logout item. For the editor, it covers edits of
 * sex, birthday and declaration, and the declaration's limits on length and characters.
 */
package com.drasazo.answer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasazo.answer.activity.AccountLoginActivity;
import com.drasazo.answer.activity.PersonalCenterActivity;
import com.drasazo.answer.activity.PersonalCenterPersonalInformationUpdataActivity;
import com.drasazo.answer.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** C1: the personal centre; C2: editing the profile, and the declaration's rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static String text(Device d, String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	@Test
	public void theCentreShowsMyProfileAndCountsAndRefreshes() throws Exception {
		State.Account a = Steps.account("pa"), b = Steps.account("pb");
		Steps.befriend(b, a);
		// One favourite is added by posting a collect action to the portal for a.
		Steps.post("http://www.health-portal.example/zs/index.php", "action=collect&uname=" + a.name + "&cid=3&ctype=1");
		Steps.state().message(a.id, b, 4, "来自" + b.name + "的消息", "你好");

		Device d = Steps.centre(Steps.login(a));
		assertEquals(a.name, text(d, "personal_normal_textview_name"));
		// A fresh account shows unknown sex, the default birthday and an empty declaration.
		assertEquals("未知", text(d, "textView_sex"));
		assertEquals("1980-01-01", text(d, "TextView_birthday"));
		assertEquals("", text(d, "TextView_ext"));
		assertEquals("1\n收藏夹", text(d, "personal_normal_button_favorites"));
		assertEquals("1/0\n好友", text(d, "personal_normal_button_friend"));
		assertEquals("1\n新消息", text(d, "personal_normal_button_msg_center"));
		// The avatar loads in the background; polling up to 100 times at 20 ms gives it about two
		// seconds.
		for (int i = 0; i < 100 && UserManager.Instance().me.pic == null; i++)
			Thread.sleep(20);
		assertNotNull(UserManager.Instance().me.pic);

		Steps.befriend(Steps.account("pc"), a);
		// Option item 16 reloads the centre, so the friend added after login shows as 2.
		d.menu(16);
		assertEquals("2/0\n好友", text(d, "personal_normal_button_friend"));

		// per_cen_menu_2 leads to the account login screen.
		d.tap("per_cen_menu_2");
		assertTrue(d.describe(), d.front() instanceof AccountLoginActivity);
	}

	@Test
	public void anEditedProfileShowsInTheCentre() throws Exception {
		Device d = Steps.centre(Steps.register(Steps.fresh("pe"))).tap("per_cen_menu_1");
		assertTrue(d.describe(), d.front() instanceof PersonalCenterPersonalInformationUpdataActivity);
		((Spinner) d.view("spinner_sex")).setSelection(1);
		d.tap("button_bir");
		((DatePickerDialog) d.dialog()).updateDate(1990, 2, 7);
		d.button(-1);
		assertEquals("1990-3-7", text(d, "button_bir"));
		// Chinese characters, Latin letters, digits and spaces are all accepted together in the
		// declaration.
		d.type("editText_ext", "喜欢跑步 also 游泳 2011");
		d.tap("button_sub");
		assertTrue(d.describe(), d.describe().contains("处理信息 修改成功！"));
		d.button(-1);
		assertTrue(d.describe(), d.front() instanceof PersonalCenterActivity);
		assertEquals("男", text(d, "textView_sex"));
		assertEquals("1990-3-7", text(d, "TextView_birthday"));
		assertEquals("喜欢跑步 also 游泳 2011", text(d, "TextView_ext"));
	}

	@Test
	public void theDeclarationTakesAtMostTwentyLettersDigitsOrSpaces() throws Exception {
		Device d = Steps.centre(Steps.register(Steps.fresh("pr"))).tap("per_cen_menu_1");
		EditText ext = d.view("editText_ext");
		Button sub = d.view("button_sub");
		// Twenty-one characters exceed the limit of twenty, so the error shows and submit is
		// disabled.
		d.type("editText_ext", "一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("长度限定在20个字符以内！", String.valueOf(ext.getError()));
		assertFalse(sub.isEnabled());
		// A full-width exclamation mark is not a letter, digit or space, so it is refused.
		d.type("editText_ext", "你好！");
		assertEquals("请正确填写字符串！", String.valueOf(ext.getError()));
		assertFalse(sub.isEnabled());
		d.type("editText_ext", "你好");
		assertTrue(sub.isEnabled());
		// Clearing returns to the centre, where the declaration stays empty.
		d.tap("button_clr");
		assertTrue(d.describe(), d.front() instanceof PersonalCenterActivity);
		assertEquals("", text(d, "TextView_ext"));
	}
}
