/*
 * Extends BaseIsLandInfo with view, animation and data hooks that return null or do nothing. Its
 * working parts pick the playing media controller, drive an elapsed and remaining time readout and
 * a seek bar from that controller, and derive colors from a bitmap. The progress loop reads shared
 * fields: expanded and mCurrent decide whether it runs, and seekbar_dragging decides whether it
 * moves the bar.
 */
package com.solrinix.dynamiccapsule.music.MediaSession;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrinix.dynamiccapsule.info.BaseIsLandInfo;
import com.solrinix.dynamiccapsule.info.FloatInfo;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class MediaSessionPlugin extends BaseIsLandInfo {

    private TextView elapsedView, remainingView;
    private SeekBar seekBar;
    private MediaSessionManager mediaSessionManager;
    private Handler mHandler;

    public String current_package_name = "";

    /**
     * While false, the progress runnable returns without posting itself again, which ends the
     * loop.
     */
    public boolean expanded = false;

    public MediaController mCurrent;

    public Map<String, MediaController.Callback> callbackMap = new HashMap<>();
    public Instant last_played;
    public MediaSessionPlugin(FloatInfo info) {
        super(info);
    }

    /**
     * Returns the first controller in the PLAYING state, or null for an empty list or when none is
     * playing. A session without a playback state yet is not playing.
     */
    public MediaController getActiveCurrent(List<MediaController> controllers) {
        if (controllers.size() == 0)
            return null;
        return controllers.stream().filter(controller -> controller.getPlaybackState() != null && controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING).findFirst().orElse(null);
    }

    @Override
    protected View initView() {
        return null;
    }

    @Override
    protected AnimatorSet initAnim() {
        return null;
    }


    @Override
    protected void onExpandAnim() {

    }

    @Override
    protected void bindData() {

    }

    @Override
    public void cancelAnim() {

    }

    /**
     * While true, the runnable still updates both time labels but leaves the seek bar's progress
     * alone.
     */
    private boolean seekbar_dragging = false;

    @SuppressLint("DefaultLocale")
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!expanded)
                return;

            if (mCurrent == null)
                return;
            // Position is in milliseconds; a negative value stops the loop without touching the
            // views.
            long cur_pos = mCurrent.getPlaybackState().getPosition();
            if (cur_pos < 0)
                return;
            if (mCurrent.getMetadata() == null)
                return;

            long total = mCurrent.getMetadata().getLong(MediaMetadata.METADATA_KEY_DURATION);
            elapsedView.setText(DurationFormatUtils.formatDuration(cur_pos, "mm:ss", true));
            // Example: position 30000 ms of 120000 ms shows 00:30 elapsed, -01:30 remaining and
            // progress 25 on a 0 to 100 scale.
            remainingView.setText(String.format("-%s", DurationFormatUtils.formatDuration(Math.abs(total - cur_pos), "mm:ss", true)));
            if (!seekbar_dragging)
                seekBar.setProgress((int) ((float) cur_pos / (float) total * 100));
            // Posting with no delay reruns the update on the handler's next turn, so it repeats
            // until one of the checks above returns.
            mHandler.post(progressUpdater);
        }
    };

    /**
     * Uses the 0.299, 0.587, 0.114 luma weights; mid gray 128 gives darkness 0.498 and counts as
     * light, while 127 gives 0.502 and counts as dark.
     */
    private boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color)
                + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    /**
     * Adds 30% of full scale to each channel, capped at 255, and keeps alpha; a channel of 0.5
     * becomes 0.8, and one of 0.9 becomes 1.0.
     */
    private int lightenColor(int color) {
        Color c = Color.valueOf(color);

        double newRed = Math.min(255, c.red() * 255 + 255 * 0.3);
        double newGreen = Math.min(255, c.green() * 255 + 255 * 0.3);
        double newBlue = Math.min(255, c.blue() * 255 + 255 * 0.3);
        return Color.valueOf((float) (newRed / 255), (float) (newGreen / 255), (float) (newBlue / 255), (float) c.alpha()).toArgb();
    }

    /**
     * Scaling to one pixel with filtering blends the whole image into a single color; the scaled
     * copy is recycled after its pixel is read.
     */
    public static int getDominantColor(Bitmap bitmap) {
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = resizedBitmap.getPixel(0, 0);
        resizedBitmap.recycle();
        return color;
    }
}
