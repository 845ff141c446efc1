/*
 * Covers the consultation homes reached from grid positions 1 (online) and 2 (phone). It checks
 * the recommended doctors, the doctor search that fills UserManager.DocList and pages by a
 * trailing more row, and opening a doctor. The tests read DocList and RecomDocList straight from
 * UserManager, where the screens keep them. The third test checks that a special character in
 * either search field keeps the user on the home screen with an error on that field.
 */
package com.drasazo.answer.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasazo.answer.activity.ConsDocListActivity;
import com.drasazo.answer.activity.ConsMainActivity;
import com.drasazo.answer.activity.ConsTelIntroductionActivity;
import com.drasazo.answer.activity.WebChatActivity;
import com.drasazo.answer.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;

/** B1-B3: the online and phone consultation homes, doctor search with more pages, a doctor's page. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSearchTest {

	@Test
	public void onlineHomeSearchesPagesAndOpensADoctorsPage() throws Exception {
		Device d = Users.login(Users.add("1"));
		d.item("gridview", 1);
		assertTrue(d.describe(), d.front() instanceof ConsMainActivity);
		assertEquals("推荐在线医生：", ((TextView) d.view("txtTitle2")).getText().toString());
		GridView grid = d.view("gridview");
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("王建国", UserManager.Instance().RecomDocList.get(0).docName);

		d.tap("btnSearch");
		assertTrue(d.describe(), d.front() instanceof ConsDocListActivity);
		// A search with no name, title or department shows "不限科室" for the department, padded with
		// spaces, followed by the kind of consultation.
		assertEquals("    不限科室    的在线", ((TextView) d.view("txtKeyword")).getText().toString());
		assertEquals(11, UserManager.Instance().DocList.size());
		assertTrue(UserManager.Instance().DocList.get(10).isMore);
		// Tapping the more row at position 10 loads the next page, giving 12 entries with the new
		// doctor at 11.
		d.item("lstDoclist", 10);
		assertEquals(12, UserManager.Instance().DocList.size());
		assertEquals("孙丽娟", UserManager.Instance().DocList.get(11).docName);

		d.item("lstDoclist", 11);
		assertTrue(d.describe(), d.front() instanceof WebChatActivity);
		// WebChatActivity loads a page whose URL carries the doctor's id: 112 for the doctor from
		// the second page, 101 for the first recommended one.
		assertTrue(shadowOf((WebView) d.view("poi_detail")).getLastLoadedUrl().contains("docid=112&"));
		d.back();
		d.back();
		// Two backs return to the online home, whose grid holds the recommended doctors.
		d.item("gridview", 0);
		assertTrue(d.describe(), d.front() instanceof WebChatActivity);
		assertTrue(shadowOf((WebView) d.view("poi_detail")).getLastLoadedUrl().contains("docid=101&"));
	}

	@Test
	public void phoneHomeSearchesByNameTitleAndDepartment() throws Exception {
		Device d = Users.login(Users.add("1"));
		d.item("gridview", 2);
		assertEquals("电话咨询", ((TextView) d.view("txtTitle")).getText().toString());
		assertEquals("推荐电话医生：", ((TextView) d.view("txtTitle2")).getText().toString());
		d.type("edtDocName", "马");
		d.tap("btnSearch");
		assertEquals(1, UserManager.Instance().DocList.size());
		assertEquals("98%", UserManager.Instance().DocList.get(0).goodrate);
		d.item("lstDoclist", 0);
		assertTrue(d.describe(), d.front() instanceof ConsTelIntroductionActivity);
		d.back();
		d.back();

		// The name is cleared so that only title and department filter; settle lets the spinner's
		// selection take effect before the search.
		d.type("edtDocName", "");
		d.type("edtTitle", "主任");
		((Spinner) d.view("spDepartments")).setSelection(4);
		d.settle();
		d.tap("btnSearch");
		// The empty name leaves only spaces, then the title, the department at spinner position 4,
		// and the phone kind.
		assertEquals("  主任  心理科    的电话", ((TextView) d.view("txtKeyword")).getText().toString());
		assertEquals(2, UserManager.Instance().DocList.size());
	}

	@Test
	public void aSearchWithSpecialCharactersIsRefused() throws Exception {
		Device d = Users.login(Users.add("1"));
		d.item("gridview", 2);
		// "%" in the name, then "!" in the title: each is refused, the error lands on the field
		// that holds the character, and the screen stays.
		d.type("edtDocName", "马%");
		d.tap("btnSearch");
		assertTrue(d.describe(), d.front() instanceof ConsMainActivity);
		assertEquals("搜索条件存在特殊字符！", ((TextView) d.view("edtDocName")).getError().toString());
		d.type("edtDocName", "马");
		d.type("edtTitle", "主任!");
		d.tap("btnSearch");
		assertTrue(d.describe(), d.front() instanceof ConsMainActivity);
		assertEquals("搜索条件存在特殊字符！", ((TextView) d.view("edtTitle")).getError().toString());
	}
}
