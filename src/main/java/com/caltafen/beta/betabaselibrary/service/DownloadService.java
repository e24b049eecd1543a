package com.caltafen.beta.betabaselibrary.service;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

/**
 * Shared helpers of the services that download through Android's DownloadManager: status look-ups,
 * moving finished files into the app's storage, and the queue records kept in the preferences.
 */
public class DownloadService {
    private static final String TAG = "DownloadService";

    /**
     * A download that is queued or running for an article, with the time it was queued.
     */
    public static class DownloadManagerQueueItem {
        public long downloadId;
        public long downloadTime;

        public DownloadManagerQueueItem(long downloadId) {
            this.downloadId = downloadId;
            this.downloadTime = new Date().getTime();
        }
    }

    /**
     * A download that failed, kept so the article's loading page can offer a retry and report the
     * DownloadManager status and reason.
     */
    public static class PendingDownloadManagerQueueItem {
        public long downloadId;
        public String articleId;
        public long downloadTime;
        public String status;
        public String reason;

        public PendingDownloadManagerQueueItem(long downloadId, String articleId, String status, String reason) {
            this.downloadId = downloadId;
            this.articleId = articleId;
            this.downloadTime = new Date().getTime();
            this.status = status;
            this.reason = reason;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PendingDownloadManagerQueueItem)) return false;
            PendingDownloadManagerQueueItem that = (PendingDownloadManagerQueueItem) o;
            return downloadId == that.downloadId && Objects.equals(articleId, that.articleId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(downloadId, articleId);
        }
    }

    /**
     * DownloadManager.STATUS_* of the download, or -1 when DownloadManager no longer knows it.
     */
    public static Integer getDownloadStatus(Context context, long downloadId) {
        return queryIntColumn(context, downloadId, DownloadManager.COLUMN_STATUS);
    }

    /**
     * DownloadManager.COLUMN_REASON of the download (an ERROR_* or PAUSED_* code), or -1 when
     * DownloadManager no longer knows it.
     */
    public static Integer getDownloadReason(Context context, long downloadId) {
        return queryIntColumn(context, downloadId, DownloadManager.COLUMN_REASON);
    }

    private static Integer queryIntColumn(Context context, long downloadId, String column) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return -1;
        }
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getInt(index);
                }
            }
        }
        return -1;
    }

    /**
     * Id of a queued, running or paused download of the url, or -1 when there is none.
     */
    protected long existsInDownloadManager(Context context, String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null || url == null) {
            return -1;
        }
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
        try (Cursor cursor = downloadManager.query(query)) {
            if (cursor != null) {
                int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
                int idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                while (cursor.moveToNext()) {
                    if (url.equals(cursor.getString(uriIndex))) {
                        return cursor.getLong(idIndex);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Moves the file at fromPath to toPath, replacing whatever is there (a file or a folder), and
     * creating the parent folders. Returns the moved file, or null when it could not be moved.
     * Files on another storage volume are copied, then the original is deleted.
     */
    protected File moveFile(String fromPath, String toPath) {
        File from = new File(fromPath);
        File to = new File(toPath);
        if (!from.exists()) {
            Log.w(TAG, "Nothing to move at " + fromPath);
            return null;
        }
        if (to.exists()) {
            deleteRecursively(to);
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.e(TAG, "Could not create " + parent);
            return null;
        }
        if (from.renameTo(to)) {
            return to;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not move " + fromPath + " to " + toPath, e);
            to.delete();
            return null;
        }
        from.delete();
        return to;
    }

    static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
