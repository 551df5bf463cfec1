/*
 * Keeps a record of downloaded file names and their expiration times in the app's default shared
 * preferences, and deletes a named file from the public Downloads directory. Each file gets one
 * key under a fixed prefix: the list key holds the name and the expiration key holds a long. The
 * writing methods lock on the instance and commit synchronously, while the reading methods take no
 * lock.
 */
package com.s2s.fm.fileexpiration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileExpirationManager 
{
	private static final String TAG = "FileExpirationManager";
	
	private static final String DOWNLOADED_FILES = "downloaded_files_";
	private static final String EXPIRATION_TIME = "expiration_";


	private SharedPreferences sharedPreferences;

	/**
	 * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, worked out in int arithmetic, which stays below
	 * the int limit.
	 */
	public static long TWO_DAYS_MILLIS = 2 * 24 * 60 * 60 * 1000;
	
	public FileExpirationManager(final Context context) 
	{
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Scans every stored preference, so the cost grows with all app settings, not just tracked
	 * files.
	 */
	public List<String> getListOfFiles()
	{
		Map<String, ?> all = sharedPreferences.getAll();
		List<String> files = new ArrayList<String>();
		for(String key : all.keySet())
		{
			if(key.startsWith(DOWNLOADED_FILES))
			{
				// Assumes every key with the list prefix holds a String; any other type stored
				// under that prefix throws ClassCastException.
				files.add(((String) all.get(key)).intern());
			}
		}
		return files;
	}
	
	public synchronized void addFileToList(final String file) 
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Key and value are both the name, so adding the same name twice leaves a single entry.
		editor.putString(DOWNLOADED_FILES + file, file);
		editor.commit();
	}

	public synchronized void removeFile(final String file) 
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(DOWNLOADED_FILES + file);
		editor.commit();
	}

	public synchronized void setExpiration(final String file, final long expTime) 
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(EXPIRATION_TIME + file, expTime);
		editor.commit();
	}

	public synchronized void removeExpiration(final String file) 
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(EXPIRATION_TIME + file);
		editor.commit();
	}

	public long getExpiration(final String file) 
	{
		// Returns 0 when no expiration was ever stored for the file.
		return sharedPreferences.getLong(EXPIRATION_TIME + file, 0);
	}

	
	/**
	 * The name is resolved relative to the public Downloads directory; false means the file was
	 * absent or the delete failed.
	 */
	public synchronized boolean removeFileSD(final String file) 
	{
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File f = new File(dir, file);
		if (f.exists()) 
		{
			return f.delete();
		}
		return false;
	}
}
