/*
 * Creates an empty file after deleting whatever file sits at the path; returns false when creation
 * fails.
 */
package com.drasazo.answer.util;

import java.io.File;
import java.io.IOException;

public class FileOperator {
	/**
	 * 新建文件，已有的先删除
	 */
	public static boolean newFile(String path) {
		File file = new File(path);
		file.delete();
		try {
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}
}
