/*
 * Tests the phone consultation service from a doctor's introduction screen: the price and review
 * rows, the SMS purchase that never completes, and the coin purchase. The coin purchase needs an
 * opened account and enough balance before it asks for a phone number. After a purchase the bought
 * list shows the doctor with one use, and connecting again goes straight to the phone number step.
 * text reads a TextView's text by id and is shared with the other consult tests.
 */
package com.drasazo.answer.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drasazo.answer.activity.AccountMainActivity;
import com.drasazo.answer.activity.ConsBoughtServiceListActivity;
import com.drasazo.answer.activity.ConsMainActivity;
import com.drasazo.answer.activity.ConsTelIntroductionActivity;
import com.drasazo.answer.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ConsultModule;
import stub.Device;
import stub.State;

/** B4, B5: a phone doctor's introduction, buying the phone service, using it, the bought list. */
@RunWith(RobolectricTestRunner.class)
public class PhoneServiceTest {

	@Test
	public void phoneDoctorShowsPriceAndReviewsAndOffersTheSmsPurchase() throws Exception {
		State.Account me = Users.add("1");
		Device d = Users.login(me);
		// Grid position 2 opens the phone home, where grid position 0 is the first recommended
		// doctor.
		d.item("gridview", 2);
		d.item("gridview", 0);
		assertTrue(d.describe(), d.front() instanceof ConsTelIntroductionActivity);
		assertEquals("马志明", text(d, "txtDocName"));
		assertEquals("收费：30", text(d, "txtDocPrice"));
		assertEquals("小李", text(d, "txtUName00"));
		assertEquals("2012-03-01", text(d, "txtUTime00"));
		// The doctor's reviews fill the rows up to row02 and leave row03 hidden.
		assertEquals(View.VISIBLE, d.view("row02").getVisibility());
		assertEquals(View.GONE, d.view("row03").getVisibility());

		// Without an opened coin account the offer is to pay by phone bill; accepting only hands
		// an SMS intent outside the app.
		d.tap("btnConncetDoc");
		assertTrue(d.describe(), d.describe().contains("是否用话费进行购买"));
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_SENDTO, d.outside.getAction());
		assertEquals("smsto:1066916501", d.outside.getData().toString());
		assertEquals("DH201#" + me.id, d.outside.getStringExtra("sms_body"));
		// the carrier never confirms: still not bought
		d.tap("btnConncetDoc");
		assertTrue(d.describe(), d.describe().contains("是否用话费进行购买"));
	}

	@Test
	public void coinsBuyTheServiceOnlyWhenTheBalanceCoversThePriceThenItIsUsed() throws Exception {
		State.Account me = Users.add("1");
		// Opening the account first makes the offer change to health coins.
		Device d = Users.account(Users.login(me));
		d.type("edtAccountPassword", "888888");
		d.tap("btnAccountPassword");
		assertTrue(d.describe(), d.front() instanceof AccountMainActivity);
		d.back().back();
		d.item("gridview", 2);
		d.tap("btnBought");
		// Nothing bought yet, so the bought button only shows a toast and the screen stays,
		// letting grid position 0 below open the doctor.
		assertEquals("您尚未购买任何服务", d.toast());
		d.item("gridview", 0);

		d.tap("btnConncetDoc");
		assertTrue(d.describe(), d.describe().contains("是否用健康币进行购买"));
		d.button(AlertDialog.BUTTON_POSITIVE);
		// A balance of 0 is below the price of 30, so the shortfall message shows; back closes it.
		assertTrue(d.describe(), d.describe().contains("健康币余额不足"));
		d.back();

		// A credit of 50 covers the price of 30.
		ConsultModule.credit(me.id, 50);
		d.tap("btnConncetDoc");
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.describe(), d.describe().contains("填写联系电话"));
		// Confirming an empty number only toasts; the next tap goes straight to the phone dialog,
		// showing the service is already bought.
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("请填写联系电话号码", d.toast());
		d.tap("btnConncetDoc");
		assertTrue(d.describe(), d.describe().contains("填写联系电话"));
		d.type("edtTelNum", "13800138000");
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("请求已成功发送，请稍等", d.toast());

		d.back();
		assertTrue(d.describe(), d.front() instanceof ConsMainActivity);
		d.tap("btnBought");
		assertTrue(d.describe(), d.front() instanceof ConsBoughtServiceListActivity);
		assertEquals(1, UserManager.Instance().DocList.size());
		// The one request sent above counts as one use.
		assertEquals("已使用1次", UserManager.Instance().DocList.get(0).useinfo);
		assertNotNull("the doctor's picture is fetched", UserManager.Instance().DocList.get(0).pic);
		d.item("lstDoclist", 0);
		assertTrue(d.describe(), d.front() instanceof ConsTelIntroductionActivity);
		assertEquals("马志明", text(d, "txtDocName"));
		// For a bought service, connecting skips the purchase prompt.
		d.tap("btnConncetDoc");
		assertTrue(d.describe(), d.describe().contains("填写联系电话"));
	}

	static String text(Device d, String id) {
		return ((TextView) d.view(id)).getText().toString();
	}
}
