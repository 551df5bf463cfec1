package com.s2s.fm.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * Opens a local file in another app (ACTION_VIEW), chosen by the MIME type of its extension. The
 * file is handed over as a file:// Uri, as elsewhere in the app.
 */
public final class FileOpen {

	private FileOpen() {
	}

	/**
	 * Throws FileNotFoundException for a missing file and IOException when no app can show it.
	 */
	public static void openFile(Context context, File file) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String mimeType = null;
		if (dot >= 0) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
		}
		if (mimeType == null) {
			mimeType = "*/*";
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new IOException("No application can open " + mimeType, e);
		}
	}
}
