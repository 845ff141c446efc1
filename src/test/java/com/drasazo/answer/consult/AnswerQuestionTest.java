/*
 * Plays a question cycle between two accounts made through Users. An asker of type "1" posts a
 * message consultation with a picture; then a doctor of type "2" logs in, finds it first in the
 * question list, opens it and answers through MsgActivity. The stub server's State is then read to
 * check the stored answer and the message sent to the asker. The list is reopened to show that
 * answered questions drop out. The second test seeds eleven questions to check paging.
 */
package com.drasazo.answer.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasazo.answer.UserSteps;
import com.drasazo.answer.activity.MsgActivity;
import com.drasazo.answer.activity.QuestionDetailActivity;
import com.drasazo.answer.activity.QuestionListActivity;
import com.drasazo.answer.model.ConsMsgTopic;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;
import stub.StubServer;

/** B7: a doctor's unanswered questions, a question's detail, answering it. */
@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionTest {

	@Test
	public void doctorSeesTheQuestionOpensItAndAnswersIt() throws Exception {
		// For the asker grid position 0 opens the consultation form; for the doctor logged in
		// below, the same position opens QuestionListActivity.
		State.Account asker = Users.add("1");
		Device d = Users.login(asker);
		d.item("gridview", 0);
		String text = "孩子发烧两天了，体温三十八度五，精神还可以，需要去医院吗？";
		d.type("edtConsMsg", text);
		MessageConsultTest.pickFromAlbum(d, MessageConsultTest.picture(d, 40, 30, false));
		d.tap("btnConsMsg");
		d.button(AlertDialog.BUTTON_POSITIVE);
		State state = StubServer.start().state;
		// The newest topic is taken as the one just posted.
		State.Topic t = state.topics.get(state.topics.size() - 1);

		State.Account doctor = Users.add("2");
		d = Users.login(doctor);
		d.item("gridview", 0);
		assertTrue(d.describe(), d.front() instanceof QuestionListActivity);
		ConsMsgTopic first = ((QuestionListActivity) d.front()).questionList.get(0);
		assertEquals(t.tid, first.tid);
		// The list title keeps the first 13 characters of the question and adds "...".
		assertEquals("孩子发烧两天了，体温三十八...", PhoneServiceTest.text(d, "apcmi_textview_title"));

		d.item("listView_message", 0);
		assertTrue(d.describe(), d.front() instanceof QuestionDetailActivity);
		assertEquals(text, PhoneServiceTest.text(d, "txtQuestionContent"));
		assertEquals(t.dtm, PhoneServiceTest.text(d, "txtQuestionTime"));
		assertNotNull("the question's picture shows", ((ImageView) d.view("imgQuestion")).getDrawable());

		d.tap("btnAnswer");
		assertTrue(d.describe(), d.front() instanceof MsgActivity);
		assertEquals("回答提问", PhoneServiceTest.text(d, "txtTitle"));
		d.tap("btnSendMsg");
		assertEquals("请正确填写信息内容！", ((TextView) d.view("edtMsg")).getError().toString());
		d.type("edtMsg", "多喝水，体温超过三十九度或精神变差请及时就医。");
		d.tap("btnSendMsg");
		assertTrue(d.describe(), d.describe().contains("发送成功"));
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.describe(), d.front() instanceof QuestionDetailActivity);

		assertEquals(doctor.id, t.answers.get(0).docid);
		assertEquals("多喝水，体温超过三十九度或精神变差请及时就医。", t.answers.get(0).content);
		// Answering also leaves a type 2 message for the asker that carries the question's tid.
		State.Message m = state.messages.get(state.messages.size() - 1);
		assertEquals(asker.id, m.to);
		assertEquals(2, m.type);
		assertEquals(t.tid, m.tid);
		// Two backs return to the main grid, and reopening the list fetches it again.
		d.back();
		d.back();
		d.item("gridview", 0);
		for (ConsMsgTopic q : ((QuestionListActivity) d.front()).questionList)
			assertFalse("answered questions leave the list", t.tid.equals(q.tid));
	}

	@Test
	public void questionsComeTenAtATime() throws Exception {
		State state = StubServer.start().state;
		State.Account asker = Users.add("1");
		// Eleven questions give a first page of ten, newest first ("问题10"), plus a more row at
		// position 10.
		UserSteps.askQuestions(state, asker, 11);
		Device d = Users.login(Users.add("2"));
		d.item("gridview", 0);
		List<ConsMsgTopic> list = ((QuestionListActivity) d.front()).questionList;
		assertEquals(11, list.size());
		assertTrue(list.get(10).isMore);
		assertEquals("问题10", list.get(0).title);
		// Tapping the more row updates the same list in place: that slot becomes the oldest
		// question "问题0" and isMore clears.
		d.item("listView_message", 10);
		assertFalse(list.get(10).isMore);
		assertEquals("问题0", list.get(10).title);
	}
}
