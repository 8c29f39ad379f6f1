/*
 * Holds directory name strings and checks whether a non-blank path names something that exists on
 * disk, whether a file or a directory.
 */
package com.privovan.epubreader.helper;

import com.ralnofen.common.helper.common.CommonUtils;

import java.io.File;

public class StorageConstants {

	public static String filesDir = "files";
	public static String cacheDir = "cache";
	public static String accountsDir = "accounts";

	public static boolean fileExists(String fileName) {
		return !CommonUtils.isNullOrBlank(fileName)
				&& new File(fileName).exists();
	}
}
