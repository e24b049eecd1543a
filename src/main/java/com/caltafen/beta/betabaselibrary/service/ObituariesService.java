/*
 * Downloads the obituaries archive through the system DownloadManager, moves it into internal
 * storage, hands it to ManifestExtractService, and later reads the extracted JSON manifest into
 * ObitItem objects. A static isObitsDownloading flag blocks overlapping downloads from enqueue
 * until extraction finishes, the download fails, or the archive cannot be moved. The download id
 * is saved in LocalUserPreferences so the completion receiver reacts only to its own download.
 * isUpdateAvailable separately issues an HTTP HEAD request and compares the server's Last-Modified
 * header with the last download date. init must run before getInstance, which returns null until
 * then.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import com.caltafen.beta.betabaselibrary.model.ObitItem;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;
import com.caltafen.beta.betabaselibrary.modelmanifest.ManifestObit;
import com.caltafen.beta.betabaselibrary.modelmanifest.ManifestObitItem;
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ObituariesService extends DownloadService {
  private static ObituariesService instance;
  /**
   * Broadcast on the application context when DownloadManager reports the obituaries download
   * failed.
   */
  static final String INTENT_OBIT_DOWNLOAD_FAILED = "com.toledoblade.newsslidemobile.ArticleDownloadService.obitDownloadFailed";

  // Used to prevent a second download if one is scheduled.
  private static boolean isObitsDownloading = false;
  /**
   * Static, starts true, changed only through setNeedsRefresh and read through needsRefresh().
   */
  private static boolean needsRefresh = true;

  /**
   * Registers the two receivers below on the application context each time it is called.
   */
  public static void init(Context context) {
    instance = new ObituariesService(context);
  }

  public static ObituariesService getInstance() {
    return instance;
  }

  private ObituariesService(Context context) {
    BroadcastReceiver onDownloadComplete =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
              // The -1 default for a missing extra is rejected by the check below, so it never
              // matches a stored id.
              long completeDownloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);

              // Only the persisted obituaries id matches; completions of other downloads are
              // ignored.
              if (LocalUserPreferences.getSharedInstance().getObitsDownloadId() == completeDownloadId && completeDownloadId != -1L) {
                Integer downloadStatus = DownloadService.getDownloadStatus(context, completeDownloadId);
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                  // Cleared at once so a repeated broadcast for the same id is ignored.
                  LocalUserPreferences.getSharedInstance().setObitsDownloadId(-1L);

                  String fromPath = context.getExternalFilesDir("cache") + "/obit.zip";
                  String toPath = context.getFilesDir().getAbsolutePath() + "/obit";
                  // The archive moves from the external cache path set in
                  // addObitsToDownloadManager into the internal obit directory; on success the
                  // flag stays set until extraction reports back.
                  File extractedFile = moveFile(fromPath, toPath);
                  if (extractedFile != null && extractedFile.exists()) {
                    ManifestExtractService.getInstance().addObitExtractArchiveToQueue(extractedFile);
                  } else {
                    // The move failed, so the flag is cleared to allow a retry; unlike the
                    // failed-download branch, no failure broadcast is sent.
                    isObitsDownloading = false;
                  }
                } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                  isObitsDownloading = false;
                  Intent newIntent = new Intent(INTENT_OBIT_DOWNLOAD_FAILED);
                  context.getApplicationContext().sendBroadcast(newIntent);
                }

                // Runs for every status once the id matches, so the entry is removed from
                // DownloadManager even when neither branch above ran.
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.remove(completeDownloadId);
              }
            }
          }
        };

    // Registered on the application context so it keeps receiving after the passed context ends.
    context
        .getApplicationContext()
        .registerReceiver(
            onDownloadComplete,
            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            Context.RECEIVER_EXPORTED);

    BroadcastReceiver finishedExtraction =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // The in-progress flag spans both download and extraction. It is cleared here when
            // extraction reports it has finished, and earlier when the download fails or its
            // archive cannot be moved.
            isObitsDownloading = false;
          }
        };

    // Not exported, so only broadcasts from this app's own package reach this receiver.
    context
        .getApplicationContext()
        .registerReceiver(
            finishedExtraction,
            new IntentFilter("OBIT_MANIFEST_EXTRACT_FINISHED"),
            Context.RECEIVER_NOT_EXPORTED);
  }

  // isUpdateAvailable compares the server's Last-Modified header with the last obituaries
  // download date.
  public static boolean needsRefresh() {
    return needsRefresh;
  }

  /**
   * Returns without calling either callback when there is no current edition or id, so callers get
   * no answer in that case; OkHttp delivers the answers on its own background thread.
   */
  public static void isUpdateAvailable(IsUpdateAvailableCallback callback) {
    if (EditionManager.getInstance().getCurrentEdition() == null
        || EditionManager.getInstance().getCurrentEdition().getId() == null) {
      return;
    }
    String urlString =
        EditionLocalService.getInstance()
            .getLocalEdition(EditionManager.getInstance().getCurrentEdition().getId())
            .getObituaryUrl();

    OkHttpClient client = new OkHttpClient();
    // HEAD fetches only headers, enough to read Last-Modified without downloading the archive.
    Request.Builder builder = new Request.Builder().url(urlString).head();
    // Preview mode adds the same authorization headers as the download request so both see the
    // same server content.
    if (LocalUserPreferences.getSharedInstance().getPreviewMode()) {
      builder.addHeader(
          "Authorization", AuthApiClient.getSharedInstance().getCurrentTokenHeaderValue());
      builder.addHeader("CanPreviewApp", "true");
    }
    Request request = builder.build();

    client
        .newCall(request)
        .enqueue(
            new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                callback.onError();
              }

              @Override
              public void onResponse(Call call, Response response) throws IOException {
                // Only 200 counts; any other code, including redirects left unfollowed, reaches
                // onError.
                if (response.code() == 200) {
                  String serverLastModifiedDateString = response.header("Last-Modified");
                  if (serverLastModifiedDateString == null) {
                    callback.onError();
                    return;
                  }
                  String inputFormat = "EEE, dd MMM yyyy HH:mm:ss z";
                  try {
                    SimpleDateFormat sdf =
                        new SimpleDateFormat(inputFormat, Locale.US);
                    Date date = sdf.parse(serverLastModifiedDateString);
                    // Strictly after, so a server date equal to the stored download date means no
                    // update.
                    boolean areObitsUpdated = date.after(LocalUserPreferences.getSharedInstance().getObitsLastDownloadedDate());
                    callback.onResponse(areObitsUpdated);
                  } catch (ParseException e) {
                    e.printStackTrace();
                    callback.onError();
                  }
                } else {
                  callback.onError();
                }
              }
            });
  }

  /**
   * For each request actually sent, exactly one of these two methods is called.
   */
  abstract public static class IsUpdateAvailableCallback {
    public abstract void onResponse(Boolean isUpdateAvailable);
    public abstract void onError();
  }

  static void setNeedsRefresh(boolean needsRefresh) {
    ObituariesService.needsRefresh = needsRefresh;
  }

  public void addObitsToDownloadManager(Context context) {
    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

    // Returns silently while a download or extraction is in progress, or when the system service
    // is missing.
    if (downloadManager == null || isObitsDownloading) return;

    isObitsDownloading = true;
    try {
      String urlString =
          EditionLocalService.getInstance()
              .getLocalEdition(EditionManager.getInstance().getCurrentEdition().getId())
              .getObituaryUrl();
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlString));

      if (LocalUserPreferences.getSharedInstance().getPreviewMode()) {
        request.addRequestHeader(
            "Authorization", AuthApiClient.getSharedInstance().getCurrentTokenHeaderValue());
        request.addRequestHeader("CanPreviewApp", "true");
      }

      request.setVisibleInDownloadsUi(false);
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
      request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
      request.setTitle("NewsSlide Obituaries");
      request.setDescription("NewsSlide obituaries download");
      // Must match the fromPath the completion receiver builds: external files dir, cache,
      // obit.zip.
      request.setDestinationInExternalFilesDir(context, "cache", "obit.zip");

      long downloadId = downloadManager.enqueue(request);
      // Persisted so the completion receiver can match this id.
      LocalUserPreferences.getSharedInstance().setObitsDownloadId(downloadId);

    } catch (NullPointerException e) {
      isObitsDownloading = false;
      Log.e("ObituariesService", "Couldn't get current edition's obituaries URL.");
    }
  }

  /**
   * Reads whatever was last extracted; with no manifest the result is an empty list.
   */
  public List<ObitItem> getLatestLocalObits(Context context) {
    ManifestObit manifest = loadObitManifest(context);
    List<ObitItem> items = translateObitManifest(context, manifest);
    return items;
  }

  private ManifestObit loadObitManifest(Context context) {
    Gson gson = new Gson();
    try {
      File file = new File(context.getFilesDir().getAbsolutePath() + "/obit", "obit_manifest.json");
      if (file.exists()) {
        try (FileInputStream is = new FileInputStream(file)) {
          // try-with-resources closes the stream; Gson returns null for an empty file, which
          // translateObitManifest treats as no obituaries.
          return gson.fromJson(new InputStreamReader(is), ManifestObit.class);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.d("ObituariesService", "Failed to load Obit Manifest");
    }
    return null;
  }

  private List<ObitItem> translateObitManifest(Context context, ManifestObit manifestResult) {
    List<ObitItem> obitItems = new ArrayList<ObitItem>();
    if (manifestResult == null || manifestResult.obituaries == null) return obitItems;

    for (ManifestObitItem obitIllState :
        manifestResult.obituaries) {
      String photoUrl = null;
      if (obitIllState.photoPath != null)
        photoUrl = String.format(Locale.US ,"file://%s/obit/%s", context.getFilesDir(), obitIllState.photoPath);
      String obitDetailsUrl = null;
      // A null or invalid URL leaves the field null rather than passing a bad link on.
      if (URLUtil.isValidUrl(obitIllState.obitDetailsUrl)) obitDetailsUrl = obitIllState.obitDetailsUrl;
      String guestbookUrl = null;
      if (URLUtil.isValidUrl(obitIllState.guestbookUrl)) guestbookUrl = obitIllState.guestbookUrl;

      ObitItem obitItem =
          new ObitItem(
              obitIllState.obituaryId,
              obitIllState.brief,
              photoUrl,
              obitIllState.name,
              obitIllState.location,
              obitDetailsUrl,
              guestbookUrl);
      obitItems.add(obitItem);
    }
    return obitItems;
  }
}
