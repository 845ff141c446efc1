/*
 * Drives the app on a Device against the stub server for the medical search. The first test logs
 * in a new account, searches, and pages the result list with its trailing more row. It adds a
 * result to favourites from its detail screen, changes the search type, and checks that the
 * favourites tab lists exactly what was added. The second test checks that an empty keyword and a
 * keyword with special characters put an error on the key field and leave the result list without
 * an adapter. It also checks that an account with nothing favourited gets a notice.
 */
package com.drasazo.answer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.PersonalCenterFavoritesDetailActivity;
import com.drasazo.answer.activity.SearchActivity;
import com.drasazo.answer.activity.SearchDetailActivity;
import com.drasazo.answer.model.FavoritesMode;
import com.drasazo.answer.model.SearchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;

/** C10: the medical search, more results, a result added to favourites; C9: the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void aSearchResultIsAddedToFavouritesAndListed() throws Exception {
		// Steps.account creates the user on the server without the app, then the login runs
		// through the app's screens; radio_search switches to the search tab.
		Device d = Steps.login(Steps.account("sa")).tap("radio_search");
		assertTrue(d.describe(), d.front() instanceof SearchActivity);
		d.type("edtSearchKey", "医院").tap("btnSearch");
		ListView list = d.view("lstSearchResult");
		// A first page of ten results plus a final more row gives 11 rows, with the more row at
		// position 10.
		assertEquals(11, list.getAdapter().getCount());
		assertTrue(((SearchItem) list.getAdapter().getItem(10)).isMore);
		// Tapped twice before the next page comes: it is added once.
		list.performItemClick(list.getAdapter().getView(10, null, list), 10, 0);
		// d.item taps the more row a second time and lets the device settle, so the page has
		// arrived; had both taps loaded it, the count below would be more than 12.
		d.item("lstSearchResult", 10);
		list = d.view("lstSearchResult");
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("北京宣武医院", ((SearchItem) list.getAdapter().getItem(11)).nameString);

		// Opening the first result and choosing menu item 21 adds it to favourites; button -1 is
		// AlertDialog.BUTTON_POSITIVE and dismisses the notice before going back.
		d.item("lstSearchResult", 0);
		assertTrue(d.describe(), d.front() instanceof SearchDetailActivity);
		d.menu(21);
		assertTrue(d.describe(), d.describe().contains("提示 添加成功"));
		d.button(-1).back();

		((Spinner) d.view("spAction")).setSelection(3);
		d.type("edtSearchKey", "高血压").tap("btnSearch");
		list = d.view("lstSearchResult");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("疾病简介：", ((TextView) row.findViewById(R.id.txtTitleEx1)).getText().toString());

		// Only the first result was favourited, so the list holds one entry, and opening it passes
		// that result's page address in the "URL" extra.
		d.back().tap("radio_favorites");
		ListView favs = d.view("apcfl_listview_favorites");
		assertEquals(1, favs.getAdapter().getCount());
		assertEquals("北京协和医院", ((FavoritesMode) favs.getAdapter().getItem(0)).titile);
		d.item("apcfl_listview_favorites", 0);
		assertTrue(d.describe(), d.front() instanceof PersonalCenterFavoritesDetailActivity);
		assertEquals("http://search.example/page/hospital/1.html", d.front().getIntent().getStringExtra("URL"));
	}

	@Test
	public void aKeywordWithSpecialCharactersIsRefusedAndNoFavouritesAreNoticed() throws Exception {
		Device d = Steps.login(Steps.account("sr")).tap("radio_search");
		EditText key = d.view("edtSearchKey");
		d.tap("btnSearch");
		assertEquals("名称不能为空！", String.valueOf(key.getError()));
		d.type("edtSearchKey", "医院&action=drug").tap("btnSearch");
		assertEquals("搜索条件存在特殊字符！", String.valueOf(key.getError()));
		assertNull(((ListView) d.view("lstSearchResult")).getAdapter());

		d.back().tap("radio_favorites");
		assertTrue(d.describe(), d.describe().contains("提示 当前无收藏记录"));
	}
}
