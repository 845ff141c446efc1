/*
 * Tests the About screen reached through menu item 22. Each row opens WebActivity and the URL its
 * WebView last loaded is compared, the bundled page is read from the assets, and a suggestion is
 * sent and then found in the stub HomeModule list. The second test checks the length rules: empty
 * text and 151 characters are refused with a toast and nothing is stored, while exactly 150 is
 * accepted.
 */
package com.drasazo.answer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.drasazo.answer.activity.AboutActivity;
import com.drasazo.answer.activity.SuggestionActivity;
import com.drasazo.answer.activity.WebActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.HomeModule;
import stub.State;

/** A7: About (menu 22): its pages in WebActivity, and a complaint or suggestion sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutOpensItsPagesAndASuggestionReachesTheServer() throws Exception {
		State.Account a = Steps.account("about", "1");
		Device d = Steps.loggedIn(a).menu(22);
		assertTrue(d.describe(), d.front() instanceof AboutActivity);

		assertEquals("http://www.qa-portal.example/mobile/xieyi/1.html", page(d.tap("rl_about_service_statement")));
		// d.back() returns to AboutActivity before the next row is tapped.
		assertEquals("http://www.qa-portal.example/api/mobile/?mod=help", page(d.back().tap("rl_about_help")));
		assertEquals("file:///android_asset/about_software.html", page(d.back().tap("rl_about_about_software")));
		InputStream in = d.front().getAssets().open("about_software.html");
		assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>关于软件</title>"));
		in.close();

		d.back().tap("rl_about_complaints_proposals");
		assertTrue(d.describe(), d.front() instanceof SuggestionActivity);
		// The & in the text shows that the special character reaches the server unchanged.
		String text = "希望增加夜间门诊的信息 & 更多医生";
		d.type("edtSugMsg", text).tap("btnSent");
		assertEquals("投诉建议发布成功", d.toast());
		assertTrue(d.describe(), d.front() instanceof AboutActivity);
		// The newest suggestion is the last one in the list.
		HomeModule.Suggestion s = HomeModule.suggestions.get(HomeModule.suggestions.size() - 1);
		assertEquals(text, s.text);
		assertEquals(a.id, s.userId);
		assertEquals(a.name, s.userName);
	}

	@Test
	public void aSuggestionMustNotBeEmptyNorLongerThan150Characters() throws Exception {
		Device d = Steps.loggedIn(Steps.account("about", "1")).menu(22).tap("rl_about_complaints_proposals");
		// Comparing the count before and after shows that the refused sends stored nothing.
		int sent = HomeModule.suggestions.size();
		d.type("edtSugMsg", "").tap("btnSent");
		assertEquals("投诉建议内容为空，请检查", d.toast());
		// '意' is one char, so repeat(151) is one over the limit and repeat(150) is exactly at it.
		d.type("edtSugMsg", "意".repeat(151)).tap("btnSent");
		assertEquals("投诉建议内容不得超过150字，请检查", d.toast());
		assertTrue(d.front() instanceof SuggestionActivity);
		assertEquals(sent, HomeModule.suggestions.size());

		d.type("edtSugMsg", "意".repeat(150)).tap("btnSent");
		assertEquals("投诉建议发布成功", d.toast());
		assertEquals(sent + 1, HomeModule.suggestions.size());
	}

	private static String page(Device d) {
		assertTrue(d.describe(), d.front() instanceof WebActivity);
		// The view with id poi_detail is read as a WebView, and Robolectric's shadow reports the
		// URL it last loaded.
		return shadowOf((WebView) d.view("poi_detail")).getLastLoadedUrl();
	}
}
