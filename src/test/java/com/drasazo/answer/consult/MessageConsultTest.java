package com.drasazo.answer.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.drasazo.answer.activity.ConsMsgActivity;
import com.drasazo.answer.activity.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;
import stub.StubServer;

/** B6: a message consultation of 20-1000 characters with a picture from the album. */
@RunWith(RobolectricTestRunner.class)
public class MessageConsultTest {

	@Test
	public void sendsAConsultationWithAnAlbumPicture() throws Exception {
		State.Account me = Users.add("1");
		Device d = Users.login(me);
		d.item("gridview", 0);
		assertTrue(d.describe(), d.front() instanceof ConsMsgActivity);
		d.type("edtConsMsg", "头疼三天了");
		assertFalse(((Button) d.view("btnConsMsg")).isEnabled());
		String text = "最近三天一直头疼，晚上睡不好，吃了止痛药也不见好转，请问该怎么办？";
		d.type("edtConsMsg", text);
		assertTrue(((Button) d.view("btnConsMsg")).isEnabled());

		d.tap("btnAddImage");
		d.choose(1);
		File jpeg = new File(d.front().getFilesDir(), "album.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		d.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		System.out.println(d.describe());
		d.tap("btnConsMsg");
		System.out.println(d.describe());
		State state = StubServer.start().state;
		State.Topic t = state.topics.get(state.topics.size() - 1);
		assertEquals(me.id, t.asker);
		assertEquals(text, t.content);
		assertTrue(t.pic, state.images.containsKey(t.pic));
	}
}
