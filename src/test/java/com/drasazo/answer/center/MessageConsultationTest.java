/*
 * Seeds a question topic, a doctor's answer and their pictures straight into the stub state, then
 * follows them from the personal centre's consultation list into the topic's record. It checks
 * titles shortened for each screen, the answer's HTML rendered as plain text, accepting the
 * answer, and opening the doctor's page. Further tests follow a new-answer notice's link into the
 * record, and check that a more row tapped twice before the reply adds one page.
 */
package com.drasazo.answer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.UserSteps;
import com.drasazo.answer.activity.PersonalCenterMessageRecordActivity;
import com.drasazo.answer.activity.UserOperationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.Device;
import stub.State;
import stub.StubServer;

/**
 * C7: my message consultations, a topic's record with the doctors' answers, accepting one, the doctor's
 * page. Pictures are decoded as on a phone (a half-written cached avatar decodes to null).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageConsultationTest {

	@Test
	public void aTopicShowsTheDoctorsAnswerWhichIsAcceptedOnce() throws Exception {
		State st = Steps.state();
		// The doctor is an account already seeded in the stub.
		State.Account a = Steps.account("qa"), doc = st.byName("doctor_wang");
		State.Topic t = new State.Topic();
		State.Answer ans = new State.Answer();
		// The topic ID is derived from the current topic count (three topics give "4"), and
		// holding the lock keeps that count and the add below together.
		synchronized (st) {
			t.tid = String.valueOf(st.topics.size() + 1);
			t.asker = a.id;
			t.title = "最近经常头痛是怎么回事请医生看看";
			t.content = "头痛两周，下午加重，睡眠不好。";
			t.dtm = "2011-03-02 20:00:00";
			t.pic = "http://www.qa-site.example/upload/" + t.tid + ".png";
			// The stub serves these bytes for the topic's picture URL; a 40 by 40 PNG gives native
			// graphics something real to decode.
			st.images.put(t.pic, StubServer.png(40, 40, 0xcc6633));
			ans.pid = "1";
			ans.tid = t.tid;
			ans.docid = doc.id;
			ans.docname = doc.name;
			ans.docimg = "http://www.qa-site.example/face/" + doc.id + ".png";
			st.images.put(ans.docimg, StubServer.png(40, 40, 0x336699));
			// The bold markup must not reach the screen: the record shows this text with its tags
			// removed.
			ans.content = "建议先测量血压，<b>规律作息</b>。";
			ans.dtm = "2011-03-03 09:00:00";
			t.answers.add(ans);
			st.topics.add(t);
		}

		Device d = Steps.centre(Steps.login(a)).tap("per_cen_menu_3");
		ListView topics = d.view("listView_message");
		// The list keeps the first 13 characters of the 16-character title and adds "..."; the
		// record below keeps 10.
		assertEquals("最近经常头痛是怎么回事请医...", ((TextView) topics.getAdapter().getView(0, null, topics)
				.findViewById(R.id.apcmi_textview_title)).getText().toString());
		d.item("listView_message", 0);
		assertTrue(d.describe(), d.front() instanceof PersonalCenterMessageRecordActivity);
		assertEquals("最近经常头痛是怎么回...", ((TextView) d.view("textView_title_pcmr")).getText().toString());
		assertEquals(t.dtm, ((TextView) d.view("textView_content_date")).getText().toString());
		assertEquals(doc.name, ((TextView) d.view("apcmri_textView_docName")).getText().toString());
		assertEquals("建议先测量血压，规律作息。", ((TextView) d.view("apcmri_textView_content")).getText().toString());

		// Asking more shows a dialog containing the topic's content; back closes it.
		d.tap("button_askMore");
		assertTrue(d.describe(), d.describe().contains(t.content));
		d.back();

		d.tap("apcmri_button_accept");
		assertTrue(d.describe(), d.describe().contains("处理信息 采纳成功！"));
		d.button(-1);
		// Accepting writes "1" into the stub's answer and relabels the button.
		assertEquals("1", ans.isaccept);
		Button accept = d.view("apcmri_button_accept");
		assertEquals("已采纳", accept.getText().toString());

		d.tap("apcmri_imageView_docFaceImg");
		assertTrue(d.describe(), d.front() instanceof UserOperationActivity);
		assertEquals(doc.name, ((TextView) d.view("txtName")).getText().toString());
		// The doctor's page shows the resource avatar rather than a downloaded picture.
		assertEquals(R.drawable.group_askdoctor,
				shadowOf(((ImageView) d.view("personal_normal_imageview_face")).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aNewAnswerNoticeLinksToTheTopicsRecord() throws Exception {
		State st = Steps.state();
		State.Account a = Steps.account("na"), doc = st.byName("doctor_wang");
		State.Topic t = new State.Topic();
		synchronized (st) {
			t.tid = String.valueOf(st.topics.size() + 1);
			t.asker = a.id;
			t.title = "孩子咳嗽";
			t.content = "咳嗽三天";
			t.dtm = "2011-03-04 08:00:00";
			st.topics.add(t);
		}
		// A kind 2 message links to the topic through its tid and counts as a new answer in the
		// centre.
		st.message(a.id, doc, 2, t.title, "医生对您的留言有了新的回答").tid = t.tid;

		Device d = Steps.centre(Steps.login(a)).tap("personal_normal_button_msg_center");
		assertEquals("1", ((TextView) d.view("tv_msg_num_ans")).getText().toString());
		d.tap("rl_msg_new_ans").item("apcmcl_listview_msgcenter", 0);
		TextView body = d.view("apcmcii_textview_msg_content");
		// The notice body carries a clickable span; clicking it directly and then settling opens
		// the linked topic's record.
		ClickableSpan link = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0];
		link.onClick(body);
		d.settle();
		assertTrue(d.describe(), d.front() instanceof PersonalCenterMessageRecordActivity);
		assertEquals("孩子咳嗽", ((TextView) d.view("textView_title_pcmr")).getText().toString());
	}

	@Test
	public void moreTappedTwiceBeforeTheReplyAddsTheNextPageOnce() throws Exception {
		State.Account a = Steps.account("qm");
		// Eleven questions are one more than a page.
		UserSteps.askQuestions(Steps.state(), a, 11);

		Device d = Steps.centre(Steps.login(a)).tap("per_cen_menu_3");
		// performClick does not settle, so the second tap lands before the first request's reply.
		// The list still ends with 11 rows and no footer, so the page was added once.
		d.view("textView_More").performClick();
		d.tap("textView_More");
		ListView topics = d.view("listView_message");
		assertEquals(0, topics.getFooterViewsCount());
		assertEquals(11, topics.getAdapter().getCount());
	}
}
