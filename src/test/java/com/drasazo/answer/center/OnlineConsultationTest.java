/*
 * Logs in as an account seeded with two online consultations and checks the list's doctor-name and
 * time columns. It then opens one transcript and checks its heading, who each line is from, and
 * paging through a more row.
 */
package com.drasazo.answer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.PersonalCenterConsultationRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;

/** C8: my online consultations (seed consultations.tsv for patient_li) and a transcript with more pages. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConsultationTest {

	/**
	 * Builds the row view through the adapter with no recycled view and reads the text of the
	 * given child.
	 */
	private static String text(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void theListOpensATranscriptWithMorePages() throws Exception {
		Device d = Steps.centre(Steps.login("patient_li", "pat123")).tap("per_cen_menu_4");
		ListView list = d.view("listView_consultation");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("王建国医生", text(list, 0, R.id.apcci_textview_docname));
		assertEquals("2011-03-05 09:30:00", text(list, 1, R.id.apcci_textview_datetime));

		d.item("listView_consultation", 0);
		assertTrue(d.describe(), d.front() instanceof PersonalCenterConsultationRecordActivity);
		assertEquals("2011-03-02 王建国的咨询记录", ((TextView) d.view("textView_crinfo")).getText().toString());
		ListView lines = d.view("listView_consultation");
		// The patient's own lines show the name followed by a colon; the doctor's lines show the
		// bare name.
		assertEquals("patient_li：", text(lines, 0, R.id.apcci_2_textview_docname));
		assertEquals("王建国", text(lines, 1, R.id.apcci_2_textview_docname));
		assertEquals("[patient_li]您好，头痛持续多久了？", text(lines, 1, R.id.apcci_2_textview_msg));
		assertEquals(View.VISIBLE, d.view("textView_More").getVisibility());
		d.view("textView_More").performClick(); // tapped twice before the reply: the page comes once
		d.tap("textView_More");
		// The transcript holds 12 lines; after the single page load, the more row stays in the
		// adapter but is hidden.
		assertEquals(13, ((ListView) d.view("listView_consultation")).getAdapter().getCount()); // 12 and the hidden more row
		assertEquals(View.GONE, d.view("textView_More").getVisibility());
	}
}
