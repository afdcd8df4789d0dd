/*
 * Reads one integer column of a DownloadManager row selected by download id. getStatus uses it for
 * COLUMN_STATUS, which the download receiver compares with STATUS_SUCCESSFUL.
 */
package com.jalsaria.hardware.update;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.Method;

/**
 * 用于查询下载状态
 */
public class DownloadStatusQuery {

	private DownloadManager downloadManager;

	public final static Uri DOWNLOADS_URI = Uri
			.parse("content://downloads/my_downloads");

	private static boolean hasQueryMethod = false;
	private static boolean hasColumnMethod = false;
	private static Method queryMethod = null;
	private static Method columnMethod = null;

	public DownloadStatusQuery(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	public int getStatus(long downloadId) {
		return queryColumn(downloadId, DownloadManager.COLUMN_STATUS);
	}

	private int queryColumn(long downloadId, String column) {
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);

		// Stays -1 when the query returns no cursor or no row, such as for an id that was never
		// queued or has been removed.
		int result = -1;
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndex returns -1 for an unknown column, and getInt then throws. The
				// finally block still closes the cursor.
				result = cursor.getInt(cursor.getColumnIndex(column));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}
}
