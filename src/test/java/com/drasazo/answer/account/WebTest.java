/*
 * Opens the mall item of the home grid as a logged-in user and checks how WebActivity handles
 * in-page links, a purchase link, reload, and the back key both with history and while a page is
 * loading. Each test first pushes the opening URL into the shadow history by hand, so back has an
 * entry to return to.
 */
package com.drasazo.answer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.drasazo.answer.activity.AccountBuyCoinsActivity;
import com.drasazo.answer.activity.MainActivity;
import com.drasazo.answer.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stub.Device;
import stub.State;

/**
 * A8: web pages in WebActivity, opened from the mall item. Robolectric's WebView loads nothing, so
 * the test does the WebView's part: a tapped link is handed to the page's WebViewClient, a loaded
 * page enters the history, and a load in progress is reported to the WebChromeClient.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Test
	public void theMallItemOpensItsPageWhoseLinksStayInsideWithBackAndReload() throws Exception {
		State.Account a = Steps.account("mall", "1");
		// Grid position 7 is the mall item.
		Device d = Steps.loggedIn(a).item("gridview", 7);
		assertTrue(d.describe(), d.front() instanceof WebActivity);
		WebView web = d.view("poi_detail");
		ShadowWebView page = shadowOf(web);
		// The shop URL carries the logged-in user's name and ID as query parameters.
		assertEquals("http://shop.example/mobile/goods_list.php?cat=117&user_name=" + a.name + "&user_id=" + a.id,
				page.getLastLoadedUrl());
		page.pushEntryToHistory(page.getLastLoadedUrl());

		// Returning true means the activity handles the link itself; settle lets it load the link
		// into the same WebView.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/mobile/goods.php?id=7"));
		d.settle();
		assertEquals("http://shop.example/mobile/goods.php?id=7", page.getLastLoadedUrl());
		page.pushEntryToHistory(page.getLastLoadedUrl());
		// Selecting option item 16 reloads the page exactly once.
		d.menu(16);
		assertEquals(1, page.getReloadInvocations());

		// With two history entries, the first back steps back inside the page; the second back
		// then closes the activity.
		d.back();
		assertTrue(d.front() instanceof WebActivity);
		assertEquals(1, page.getGoBackInvocations());
		d.back();
		assertTrue(d.describe(), d.front() instanceof MainActivity);
	}

	@Test
	public void aPurchaseLinkOpensBuyCoinsAndBackWhileLoadingStopsAndStepsBackOnce() throws Exception {
		Device d = Steps.loggedIn(Steps.account("mall", "1")).item("gridview", 7);
		WebView web = d.view("poi_detail");
		ShadowWebView page = shadowOf(web);
		String shop = page.getLastLoadedUrl();
		page.pushEntryToHistory(shop);
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example//PurchaseJKB?coins=10"));
		d.settle();
		assertTrue(d.describe(), d.front() instanceof AccountBuyCoinsActivity);
		// The purchase link opens the buy-coins screen without loading anything into the WebView.
		assertEquals(shop, page.getLastLoadedUrl());

		d.back();
		assertTrue(d.describe(), d.front() instanceof WebActivity);
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/mobile/goods.php?id=8");
		page.pushEntryToHistory(page.getLastLoadedUrl());
		// Progress short of completion shows the loading dialog. Back then stops the load and
		// steps back once instead of closing the page.
		page.getWebChromeClient().onProgressChanged(web, 30);
		d.settle();
		assertTrue(d.describe(), d.describe().contains("页面加载中"));
		d.back();
		assertTrue(d.describe(), d.front() instanceof WebActivity);
		assertEquals(1, page.getGoBackInvocations());
	}
}
