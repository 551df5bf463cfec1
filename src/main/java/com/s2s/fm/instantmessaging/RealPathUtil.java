/*
 * Resolves a content Uri to a file-system path by reading MediaStore's DATA column. getRealPath
 * always takes the document-id route, which looks the id up in the external images table. The
 * other two methods query the given Uri itself, one through a CursorLoader and one through the
 * content resolver directly. Each method returns the first row's DATA value. When nothing is
 * found, the document-id route gives an empty string and the other two give null.
 */
package com.s2s.fm.instantmessaging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathUtil {

	/**
	 * Uses the document-id route on every platform version, so the Uri must be a document Uri or
	 * DocumentsContract.getDocumentId throws IllegalArgumentException.
	 */
	public String getRealPath(Context context,Uri uri){

		return getRealPathFromURI_API19(context,uri);
	}

	@SuppressLint("NewApi")
	public String getRealPathFromURI_API19(Context context,Uri contentUri){
		// Returned unchanged when no image row has the id, so this route reports a miss as an
		// empty string rather than null.
		String path="";

		// The Uri must be a document Uri whose id reads "type:id" or just "id"; e.g. "image:42" and
		// "42" give row id "42".
		String docId = DocumentsContract.getDocumentId(contentUri);
		String[] split = docId.split(":");
		String id = split[split.length - 1];
		String[] columns = {MediaStore.Images.Media.DATA};
		String sel = MediaStore.Images.Media._ID+"=?";
		// Queries only the external images table, so a document id from another media type matches
		// no row and yields the empty path.
		Cursor cursor = context.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, sel, new String[]{id}, null);
		int columnIndex = cursor.getColumnIndex(columns[0]);

		if (cursor.moveToFirst()) {
			path= cursor.getString(columnIndex);
		}
		cursor.close();
		return path;
	}

	@SuppressLint("NewApi")
	public String getRealPathFromURI_API11to18(Context context,Uri contentUri){

		String[] proj = { MediaStore.Images.Media.DATA };
		String result = null;

		CursorLoader cursorLoader = new CursorLoader(
				context, 
				contentUri, proj, null, null, null);        
		// loadInBackground runs the query on the calling thread, so the loader acts here only as a
		// one-off query helper.
		Cursor cursor = cursorLoader.loadInBackground();

		if(cursor != null){
			int column_index = 
					cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				result = cursor.getString(column_index);
			}
			cursor.close();
		}
		return result;
	}

	public String getRealPathFromURI_BelowAPI11(Context context,Uri contentUri){

		String[] proj = { MediaStore.Images.Media.DATA };
		// Queries the given Uri directly; a null cursor makes the method return null before any
		// column lookup.
		Cursor cursor 	= context.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String result = null;
		if (cursor.moveToFirst()) {
			result = cursor.getString(column_index);
		}
		cursor.close();
		return result;
	}
}
