/*
 * Walks the health-coin account of a new account: the password step, zero balances, the current
 * month's empty record list, and the coin purchase. That purchase only hands an SMS outside the
 * app and so leaves the balance at zero. The second test credits twelve records through
 * ConsultModule and checks the ten-at-a-time paging of the record list and the balance shown in a
 * row.
 */
package com.drasazo.answer.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.activity.AccountBuyCoinsActivity;
import com.drasazo.answer.activity.AccountDetailActivity;
import com.drasazo.answer.activity.AccountLoginActivity;
import com.drasazo.answer.activity.AccountMainActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ConsultModule;
import stub.Device;
import stub.State;

/** B8: the health-coin account: open it, balances, a month's records, buying coins by SMS. */
@RunWith(RobolectricTestRunner.class)
public class CoinAccountTest {

	@Test
	public void opensTheAccountSeesZeroAndAnEmptyMonthAndBuyingCoinsStaysUnpaid() throws Exception {
		State.Account me = Users.add("1");
		// Users.account opens the account from a logged-in device; before a password is set it
		// shows AccountLoginActivity, and an empty password is refused.
		Device d = Users.account(Users.login(me));
		assertTrue(d.describe(), d.front() instanceof AccountLoginActivity);
		d.tap("btnAccountPassword");
		assertEquals("密码不能为空！", ((TextView) d.view("edtAccountPassword")).getError().toString());
		d.type("edtAccountPassword", "888888");
		d.tap("btnAccountPassword");
		assertTrue(d.describe(), d.front() instanceof AccountMainActivity);
		assertEquals(me.name, PhoneServiceTest.text(d, "textView_userName"));
		assertEquals("0", PhoneServiceTest.text(d, "textView_vipbalance"));
		assertEquals("0", PhoneServiceTest.text(d, "textView_balance"));

		d.tap("btnIncomeExpenditure");
		assertTrue(d.describe(), d.front() instanceof AccountDetailActivity);
		// The header is built from the current month, and Calendar.MONTH counts from 0, hence the
		// +1.
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
				PhoneServiceTest.text(d, "aadl_textview_date"));
		assertEquals(1, ((ListView) d.view("listView_detail")).getCount()); // only the footer
		assertEquals(View.GONE, d.view("textView_More").getVisibility());
		d.back();

		d.tap("btnBuyCoins");
		assertTrue(d.describe(), d.front() instanceof AccountBuyCoinsActivity);
		d.view("Rbtn_tenYuan").performClick(); // a radio button reports no click listener to Device.tap
		// settle lets the click's effects run before the payment text is read.
		d.settle();
		assertEquals("20", PhoneServiceTest.text(d, "textView_actualPayment"));
		d.tap("btnSubBuy");
		// d.outside holds the last intent sent outside the app; the SMS body joins a code with the
		// account id, and no payment follows.
		assertEquals("smsto:1066916501", d.outside.getData().toString());
		assertEquals("JKB20#" + me.id, d.outside.getStringExtra("sms_body"));
		d.back().back().tap("per_cen_menu_2"); // opened now: the centre goes straight to the balances
		assertTrue(d.describe(), d.front() instanceof AccountMainActivity);
		assertEquals("0", PhoneServiceTest.text(d, "textView_balance"));
	}

	@Test
	public void aMonthsRecordsComeTenAtATime() throws Exception {
		State.Account me = Users.add("1");
		Device d = Users.account(Users.login(me));
		d.type("edtAccountPassword", "888888");
		d.tap("btnAccountPassword");
		// Credits of 1 through 12, 78 in all, are added before the record list is fetched.
		for (int i = 1; i <= 12; i++)
			ConsultModule.credit(me.id, i);
		d.tap("btnIncomeExpenditure");
		ListView list = d.view("listView_detail");
		// Ten records plus the footer give 11; after More, twelve records plus the footer give 13,
		// and More hides because nothing is left.
		assertEquals(11, list.getCount());
		assertEquals(View.VISIBLE, d.view("textView_More").getVisibility());
		d.tap("textView_More");
		assertEquals(13, list.getCount());
		assertEquals(View.GONE, d.view("textView_More").getVisibility());
		// The last record row shows 78.0, the sum of all twelve credits.
		assertEquals("78.0", ((TextView) list.getAdapter().getView(11, null, list).findViewById(
				d.front().getResources().getIdentifier("textView_bal", "id", d.front().getPackageName())))
				.getText().toString());
	}
}
