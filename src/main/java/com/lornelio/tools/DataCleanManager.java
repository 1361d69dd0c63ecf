/*
 * Sums the file sizes in a directory tree, formats a byte count for display, and empties a
 * directory recursively.
 */
package com.lornelio.tools;

import java.io.File;

/** 缓存大小的计算与清理 */
public class DataCleanManager {

	public static long getFolderSize(File file) {
		long size = 0;
		for (File f : file.listFiles()) {
			// Recurses into subdirectories and adds plain file lengths, so the total counts file
			// bytes only.
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	// 格式化大小: B/KB/MB/GB
	public static String getFormatSize(double size) {
		if (size < 1024) {
			// Below 1024 the value is shown as whole bytes; for example, 500.7 gives 500B.
			return (long) size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		int i = -1;
		do {
			size /= 1024;
			i++;
		} while (size >= 1024 && i < units.length - 1);
		return String.format("%.2f%s", size, units[i]);
	}

	// 清空目录
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.isDirectory()) {
			for (File f : directory.listFiles()) {
				// Children are emptied first because File.delete cannot remove a non-empty
				// directory; the top directory itself is kept.
				deleteFilesByDirectory(f);
				f.delete();
			}
		}
	}
}
