/*
 * Writes a string to a file as UTF-8, replacing any earlier content.
 */
package com.renlavex.lvxingyongche.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件读写。
 */
public class FileUtil {

	/** 以 UTF-8 写入文本（覆盖），目录不存在时先创建 */
	public static void writeFile(File file, String content) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content);
		} catch (IOException e) {
			// Errors are printed and swallowed, so callers cannot tell a failed or partial write
			// from a successful one.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
