package com.s2s.fm.utility;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded message attachments are kept: a folder of the app in the shared DCIM folder,
 * made on first use.
 */
public class FileCache {

	private static final String FOLDER = "S2S";

	private final File cacheDir;

	public FileCache() {
		cacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), FOLDER);
	}

	/**
	 * The file of that name in the folder; the file itself is not created.
	 */
	public File getDCIMFile(String name) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new File(cacheDir, name);
	}
}
