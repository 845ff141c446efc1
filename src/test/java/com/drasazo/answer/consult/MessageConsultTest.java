/*
 * Tests the message consultation form. The send button enables only once the text is long enough,
 * and a picture is picked from the album through an ACTION_CHOOSER result. Large pictures are
 * scaled for the preview, pictures over 100 KB are refused, and Back asks before a draft is
 * discarded. picture writes a JPEG into the app's files dir, and pickFromAlbum returns its file
 * Uri as the chooser's result; AnswerQuestionTest uses both helpers. The first test ends by
 * checking the topic and picture stored on the stub server.
 */
package com.drasazo.answer.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.ConsMsgActivity;
import com.drasazo.answer.activity.MainActivity;
import com.drasazo.answer.activity.PreviewImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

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
		// A short text keeps the send button disabled; the 33-character text below enables it.
		d.type("edtConsMsg", "最近三天一直头疼，晚上睡不好");
		assertFalse("19 characters are too few", ((Button) d.view("btnConsMsg")).isEnabled());
		String text = "最近三天一直头疼，晚上睡不好，吃了止痛药也不见好转，请问该怎么办？";
		d.type("edtConsMsg", text);
		assertTrue(((Button) d.view("btnConsMsg")).isEnabled());

		// a plain 4-megapixel photo of 60 KB is taken, and its preview is not decoded whole
		pickFromAlbum(d, picture(d, 2400, 1600, false));
		// The 2400×1600 picture is accepted, and its preview bitmap is narrower than 2400 pixels.
		assertTrue(((BitmapDrawable) ((ImageView) d.view("imgPreview")).getDrawable()).getBitmap().getWidth() < 2400);
		pickFromAlbum(d, picture(d, 40, 30, false));
		// -1 means the drawable was not made from a resource, so the small picture has replaced
		// the add_image placeholder.
		assertEquals(-1, shadowOf(((ImageView) d.view("imgPreview")).getDrawable()).getCreatedFromResId());
		d.tap("btnAddImage");
		// With a picture chosen, the image menu offers option 2, which opens the full preview.
		d.choose(2);
		assertTrue(d.describe(), d.front() instanceof PreviewImageActivity);
		assertNotNull(((ImageView) d.view("poi_image_preview")).getDrawable());
		d.back();

		d.tap("btnConsMsg");
		assertTrue(d.describe(), d.describe().contains("留言咨询成功"));
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		State state = StubServer.start().state;
		State.Topic t = state.topics.get(state.topics.size() - 1);
		assertEquals(me.id, t.asker);
		assertEquals(text, t.content);
		// t.pic serves both as the key of the stored image and as the failure message.
		assertTrue(t.pic, state.images.containsKey(t.pic));
	}

	@Test
	public void aPictureOver100KbIsRefusedAndBackAsksBeforeDiscarding() throws Exception {
		Device d = Users.login(Users.add("1"));
		d.item("gridview", 0);
		// Noise from a fixed seed keeps JPEG from compressing well, so the 600×600 file exceeds
		// 100 KB on every run.
		File big = picture(d, 600, 600, true);
		assertTrue(big.length() > 100 * 1024);
		pickFromAlbum(d, big);
		assertEquals("所选取图片大小不能超过100KB，请重新选择", d.toast());
		// The refused picture leaves the add_image placeholder in place.
		assertEquals(R.drawable.add_image, shadowOf(((ImageView) d.view("imgPreview")).getDrawable()).getCreatedFromResId());
		d.tap("btnAddImage");
		assertEquals(2, ((AlertDialog) d.dialog()).getListView().getCount()); // no picture to preview or delete
		d.back();

		d.type("edtConsMsg", "有一点头疼");
		// Back with unsent text opens a confirmation; the negative button stays on the form, the
		// positive one returns to MainActivity with no dialog left.
		d.back();
		assertTrue(d.describe(), d.describe().contains("留言尚未发送，是否要舍弃？"));
		d.button(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(d.describe(), d.front() instanceof ConsMsgActivity);
		d.back();
		d.button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		assertNull(d.dialog());
	}

	/** A JPEG in the app's files dir, as the album has it; noise makes it large. */
	static File picture(Device d, int w, int h, boolean noise) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// Seed 1 makes the noise, and so the file size, the same each run; without noise the image
		// stays black and compresses small.
		Random r = new Random(1);
		for (int y = 0; noise && y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, r.nextInt(0xFFFFFF));
		// The file is named by width only, for example album40.jpg, so two pictures of equal width
		// share one file.
		File jpeg = new File(d.front().getFilesDir(), "album" + w + ".jpg");
		ImageIO.write(img, "jpg", jpeg);
		return jpeg;
	}

	/** "添加图片", "手机相册", and the album answers with the picture. */
	static void pickFromAlbum(Device d, File jpeg) throws Exception {
		d.tap("btnAddImage");
		d.choose(1);
		// Option 1 must send a chooser intent outside the app; d.result then answers the waiting
		// activity with RESULT_OK and the file's Uri.
		assertEquals(Intent.ACTION_CHOOSER, d.outside.getAction());
		d.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
	}
}
