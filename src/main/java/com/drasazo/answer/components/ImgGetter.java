/*
 * Fetches an image through a URL connection and decodes it into a Bitmap.
 */
package com.drasazo.answer.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 从网络取图片
 */
public class ImgGetter {

	/**
	 * 阻塞下载，不能在UI线程调用。失败时返回null
	 */
	public static Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		try {
			InputStream is = new URL(url).openConnection().getInputStream();
			// decodeStream returns null for data it cannot decode, so a null result covers both
			// network failure and bad image data.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
