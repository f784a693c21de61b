/*
 * Tracks one media controller's playback. The constructor and each playback-state change keep an
 * isPlaying flag and a cached copy of the session metadata. The cache is refreshed only while
 * playing, and only when its title differs from the controller's current title. A refresh logs
 * title and artist only if album art is present, and the callback unregisters itself from its
 * controller when the session is destroyed.
 */
package com.solrinix.dynamiccapsule.music.MediaSession;

import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.util.Log;

import androidx.annotation.Nullable;

public class MediaCallback extends MediaController.Callback {
    private static final String TAG = "MediaCallback";
    private final MediaController mCurrent;

    /**
     * Starts true and stays true if the constructor's read of the playback state throws, for
     * example when the session has no state yet.
     */
    private boolean isPlaying = true;

    private MediaMetadata mediaMetadata;

    public MediaCallback(MediaController current) {
        mCurrent = current;
        try {
            isPlaying = current.getPlaybackState().getState() == PlaybackState.STATE_PLAYING;
            updatePlayInfo();
        } catch (Exception e) {
        }
    }

    /**
     * Caches the controller's metadata only while isPlaying is true and the controller has
     * metadata; a missing album-art bitmap returns after the caching, so the cache is still
     * updated.
     */
    private void updatePlayInfo() {
        if (!isPlaying) {
            Log.i(TAG, "updatePlayInfo: not playing");
            return;
        }
        if (mCurrent.getMetadata() == null) {
            return;
        }
        mediaMetadata = mCurrent.getMetadata();
        Bitmap img = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);

        if (img == null) {
            Log.i(TAG, "updatePlayInfo: image is null");
            return;
        }

        Log.i(TAG, "updateView: " +
                "title = " + mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE) +
                "artist = " + mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST));

    }

    @Override
    public void onPlaybackStateChanged(@Nullable PlaybackState state) {
        super.onPlaybackStateChanged(state);


        Log.i(TAG, "onPlaybackStateChanged: state = " + state);

        // Returning here leaves isPlaying at its previous value, since the flag is only updated
        // below.
        if (state == null || mCurrent.getMetadata() == null) {
            return;
        }
        isPlaying = state.getState() == PlaybackState.STATE_PLAYING;
        // Example: cached title "A" and controller now reports "B"; if playing, metadata is
        // refreshed and cached, and if paused the cache keeps "A", so the next PLAYING state still
        // sees a change.
        if (mediaMetadata == null || mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE) == null ||
                !mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE).equals(mCurrent.getMetadata().getString(MediaMetadata.METADATA_KEY_TITLE))) {

            if (!isPlaying) {
                Log.i(TAG, "onPlaybackStateChanged: not playing");
                return;
            }
            updatePlayInfo();
            mediaMetadata = mCurrent.getMetadata();
            return;
        }

        Log.i(TAG, "onPlaybackStateChanged: isPlaying = " + isPlaying);
    }

    @Override
    public void onSessionDestroyed() {
        super.onSessionDestroyed();
        if (mCurrent != null)
            mCurrent.unregisterCallback(this);
    }
}
