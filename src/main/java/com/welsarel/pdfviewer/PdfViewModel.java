package com.welsarel.pdfviewer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import timber.log.Timber;

/**
 * Renders the pages of a local PDF file to bitmaps with the platform's PdfRenderer. Pages are
 * rendered one at a time on a single background thread (the renderer allows one open page), and
 * every rendered page is added to pdfResults as an (index, bitmap) pair.
 */
public class PdfViewModel extends ViewModel {

    private final ExecutorService renderThread = Executors.newSingleThreadExecutor();
    private final MutableLiveData<List<Pair<Integer, Bitmap>>> pdfResults = new MutableLiveData<>();
    private final List<Pair<Integer, Bitmap>> renderedPages = new ArrayList<>();

    /** The pages rendered so far, in the order they were rendered. */
    @NonNull
    public LiveData<List<Pair<Integer, Bitmap>>> getPdfResults() {
        return pdfResults;
    }

    /** Number of pages of the file; 0 when it cannot be read as a PDF. */
    public int getNumberOfPages(@NonNull File file) {
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            return renderer.getPageCount();
        } catch (IOException | SecurityException e) {
            Timber.e(e, "PDF :: cannot read %s", file);
            return 0;
        }
    }

    /** Renders one page (zero-based index) for the given screen orientation. */
    public void loadPdfPage(@NonNull Activity activity, @NonNull String path, int orientation, int pageIndex) {
        final int[] target = targetSize(activity, orientation);
        renderThread.execute(() -> render(path, target, pageIndex, pageIndex + 1));
    }

    /** Renders every page of the file, first to last, for the given screen orientation. */
    public void loadPdfPages(@NonNull Activity activity, @NonNull String path, int orientation) {
        final int[] target = targetSize(activity, orientation);
        renderThread.execute(() -> render(path, target, 0, Integer.MAX_VALUE));
    }

    /**
     * Pages are fitted to the screen width in portrait and to the screen height in landscape, so a
     * whole page shows in landscape.
     */
    private static int[] targetSize(Activity activity, int orientation) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        return new int[]{landscape ? 0 : metrics.widthPixels, landscape ? metrics.heightPixels : 0};
    }

    private void render(String path, int[] target, int fromPage, int toPage) {
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            int last = Math.min(toPage, renderer.getPageCount());
            for (int index = fromPage; index < last; index++) {
                try (PdfRenderer.Page page = renderer.openPage(index)) {
                    int width;
                    int height;
                    if (target[0] > 0) {
                        width = target[0];
                        height = Math.max(1, Math.round((float) page.getHeight() * width / page.getWidth()));
                    } else {
                        height = Math.max(1, target[1]);
                        width = Math.max(1, Math.round((float) page.getWidth() * height / page.getHeight()));
                    }
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // PDF pages are transparent where nothing is drawn: paint them on white paper.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    publish(index, bitmap);
                }
            }
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            Timber.e(e, "PDF :: cannot render %s", path);
        }
    }

    private void publish(int index, Bitmap bitmap) {
        List<Pair<Integer, Bitmap>> snapshot;
        synchronized (renderedPages) {
            renderedPages.add(new Pair<>(index, bitmap));
            snapshot = new ArrayList<>(renderedPages);
        }
        pdfResults.postValue(snapshot);
    }

    @Override
    protected void onCleared() {
        renderThread.shutdownNow();
        super.onCleared();
    }
}
