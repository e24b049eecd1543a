/*
 * Turns a downloaded file at a content folder's path into that folder, and reports the result.
 * Callers run init once and then getInstance. Each queue method captures what it needs on the
 * calling thread and runs extractInPlace on the single worker thread. It then posts the outcome to
 * the main thread, where the article's flags are saved or the obituary date is recorded, and the
 * finish is broadcast.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded content archives in place: an archive moved to a folder's path (an article's
 * Editions/<edition>/<section>/<article>, or obit) becomes that folder with the archive's
 * contents. Archives are unpacked one at a time on a background thread. When an article is
 * unpacked it is marked downloaded and MANIFEST_EXTRACT_FINISHED (extras editionId, articleId) is
 * broadcast locally; when the obituaries are, OBIT_MANIFEST_EXTRACT_FINISHED is broadcast to the
 * app.
 */
public class ManifestExtractService {
    private static final String TAG = "ManifestExtractService";
    public static final String MANIFEST_EXTRACT_FINISHED = "MANIFEST_EXTRACT_FINISHED";
    public static final String OBIT_MANIFEST_EXTRACT_FINISHED = "OBIT_MANIFEST_EXTRACT_FINISHED";

    private static ManifestExtractService instance;

    private final Context context;
    /**
     * A single worker thread, so archives are extracted strictly one after another in the order
     * they were queued.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the application context, so the singleton does not hold on to a caller's activity.
     */
    public static void init(Context context) {
        instance = new ManifestExtractService(context.getApplicationContext());
    }

    /**
     * Throws until init has been called.
     */
    public static ManifestExtractService getInstance() {
        if (instance == null) {
            throw new RuntimeException("Service singleton not initialized");
        }
        return instance;
    }

    private ManifestExtractService(Context context) {
        this.context = context;
    }

    public void addExtractArchiveToQueue(final File archive, final LocalArticle article) {
        // The ids are read before queueing, so the worker thread never touches the article object.
        final String articleId = article.getId();
        final String editionId = article.getSection().getEditionId();
        queue.execute(() -> {
            boolean extracted = extractInPlace(archive);
            // The database work and broadcasts run on the main looper, not on the extraction
            // thread.
            mainHandler.post(() -> {
                // The article is reloaded first because its stored state may have changed while
                // the extraction ran; updating the stale copy could overwrite those changes.
                article.refresh();
                article.setIsDownloading(false);
                article.setIsDownloaded(extracted);
                article.update();
                if (extracted) {
                    Intent intent = new Intent(MANIFEST_EXTRACT_FINISHED);
                    intent.putExtra("editionId", editionId);
                    intent.putExtra("articleId", articleId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    // A failed extraction leaves the article not downloaded and records it among
                    // the pending items, so no MANIFEST_EXTRACT_FINISHED is sent for it.
                    LocalUserPreferences.getSharedInstance().addPendingArticleItem(
                            new DownloadService.PendingDownloadManagerQueueItem(-1, articleId, "extract failed", "unreadable archive"));
                }
            });
        });
    }

    public void addObitExtractArchiveToQueue(final File archive) {
        queue.execute(() -> {
            boolean extracted = extractInPlace(archive);
            mainHandler.post(() -> {
                if (extracted) {
                    LocalUserPreferences.getSharedInstance().setObitsLastDownloadedDate(new Date());
                }
                // sent either way: the obituaries download is over, whatever its outcome
                Intent intent = new Intent(OBIT_MANIFEST_EXTRACT_FINISHED);
                // Restricting the broadcast to this package keeps other apps from receiving it.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            });
        });
    }

    /**
     * Replaces the archive file by a folder of the same name holding its entries. Entries that
     * would land outside that folder are refused. Returns false, leaving no folder, when the
     * archive cannot be read.
     */
    private boolean extractInPlace(File archive) {
        // The archive is moved aside to a sibling name ending in .zip; any leftover file by that
        // name is removed first so the name is free.
        File zip = new File(archive.getPath() + ".zip");
        if (zip.exists()) {
            zip.delete();
        }
        if (!archive.renameTo(zip)) {
            Log.e(TAG, "Could not rename " + archive);
            return false;
        }
        File target = archive;
        // This only works because the rename has just freed the archive's own path for the folder.
        if (!target.mkdirs()) {
            Log.e(TAG, "Could not create " + target);
            return false;
        }
        try {
            // The trailing separator matters: for a target /x/abc, an entry "../abc2/f" resolves
            // to /x/abc2/f, which would pass startsWith("/x/abc") but fails startsWith("/x/abc/").
            String targetPath = target.getCanonicalPath() + File.separator;
            try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
                ZipEntry entry;
                // One 64 KiB buffer is reused for every entry.
                byte[] buffer = new byte[64 * 1024];
                while ((entry = in.getNextEntry()) != null) {
                    File out = new File(target, entry.getName());
                    if (!out.getCanonicalPath().startsWith(targetPath)) {
                        throw new IOException("Entry outside the archive folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Archives may list files without their directory entries, so missing parent
                    // folders are created here.
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        // Reads from the zip stream end at the end of the current entry, so each
                        // file gets only its own bytes.
                        copy(in, os, buffer);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not extract " + zip, e);
            // Removes whatever was partly extracted, so a failure leaves neither the folder nor
            // the archive.
            DownloadService.deleteRecursively(target);
            return false;
        } finally {
            // The moved archive is deleted after both success and failure.
            zip.delete();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
