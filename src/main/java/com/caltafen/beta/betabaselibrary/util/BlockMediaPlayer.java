package com.caltafen.beta.betabaselibrary.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * The video player of article blocks: an ExoPlayer with a queue of videos, each carrying its
 * title, caption and poster. Videos are added with addToQueue (progressive files) or
 * addHLSToQueue (HLS streams); the queue is prepared as it grows, so play() starts at once.
 */
public class BlockMediaPlayer extends SimpleExoPlayer {

    private final boolean hlsSupported;

    protected BlockMediaPlayer(Context context, DefaultMediaSourceFactory mediaSourceFactory) {
        super(new SimpleExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory));
        boolean hls = false;
        for (int type : mediaSourceFactory.getSupportedTypes()) {
            if (type == C.TYPE_HLS) {
                hls = true;
                break;
            }
        }
        hlsSupported = hls;
    }

    public static BlockMediaPlayer create(Context context) {
        return new BlockMediaPlayer(context, new DefaultMediaSourceFactory(context));
    }

    /** Queues a progressive video (MP4 and the like). */
    public void addToQueue(Uri uri, String title, String caption, String posterPath, String videoId) {
        enqueue(uri, null, title, caption, posterPath, videoId);
    }

    /**
     * Queues an HLS stream. Without HLS support in this build the URL is queued as a plain file,
     * which plays when it points at one.
     */
    public void addHLSToQueue(Uri uri, String title, String caption, String posterPath, String videoId) {
        enqueue(uri, hlsSupported ? MimeTypes.APPLICATION_M3U8 : null, title, caption, posterPath, videoId);
    }

    private void enqueue(Uri uri, String mimeType, String title, String caption, String posterPath, String videoId) {
        MediaMetadata.Builder metadata = new MediaMetadata.Builder()
                .setTitle(title)
                .setDescription(caption);
        if (posterPath != null && !posterPath.isEmpty()) {
            metadata.setArtworkUri(Uri.parse(posterPath));
        }
        MediaItem.Builder item = new MediaItem.Builder()
                .setUri(uri)
                .setMediaMetadata(metadata.build());
        if (videoId != null) {
            item.setMediaId(videoId);
        }
        if (mimeType != null) {
            item.setMimeType(mimeType);
        }
        addMediaItem(item.build());
        prepare();
    }
}
