package com.caltatro.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives a file path for what a picker returned: a file URI's own path; else the data column of
 * the content when it names a readable file; else a copy of the content in the cache folder,
 * under its display name. Null when the content has no path and can't be read.
 */
public class FilePathHelper {

	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String name = uri.getLastPathSegment();
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					path = data < 0 ? null : cursor.getString(data);
					name = display < 0 || cursor.getString(display) == null ? name : cursor.getString(display);
				}
			} finally {
				cursor.close();
			}
		}
		if (path == null || !new File(path).canRead()) {
			String copy = copy(context, uri, new File(String.valueOf(name)).getName());
			path = copy == null ? path : copy;
		}
		return path;
	}

	private static String copy(Context context, Uri uri, String name) {
		File file = new File(context.getCacheDir(), name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return file.getPath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
