/*
 * Static helpers for files on disk: decode and save images, total the bytes under a path, and
 * empty a folder while keeping the folder itself.
 */
package com.drasazo.answer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 缓存文件：图片的读写、目录大小和清空
 */
public class FileUtil {

	/** 文件不存在或不能解码时返回null */
	public static Bitmap readBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static boolean saveBitmap(Bitmap bmp, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so the quality 100 has no effect; any exception, a null bitmap
			// included, makes the method return false.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 文件或目录（含子目录）的字节数 */
	public static long getFileSize(File file) {
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null for a folder it cannot read, and such a folder counts as zero
		// bytes.
		for (int i = 0; files != null && i < files.length; i++)
			size += getFileSize(files[i]);
		return size;
	}

	/** 删除目录下的所有内容，目录本身保留 */
	public static void deleteDirectory(String path) {
		File[] files = new File(path).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Subfolders are emptied first because File.delete removes a folder only when it is
			// empty.
			if (files[i].isDirectory())
				deleteDirectory(files[i].getPath());
			files[i].delete();
		}
	}
}
