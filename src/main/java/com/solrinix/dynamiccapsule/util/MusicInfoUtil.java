/*
 * Attaches a MediaCallback to each active media session, both those present when init runs and
 * those that appear later. Sessions are read through the NotiService component, so that
 * notification listener needs notification access before init is called. The hooked set of session
 * tokens keeps any session from getting a second callback.
 */
package com.solrinix.dynamiccapsule.util;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;

import com.solrinix.dynamiccapsule.App;
import com.solrinix.dynamiccapsule.handler.NotiService;
import com.solrinix.dynamiccapsule.music.MediaSession.MediaCallback;

import java.util.HashSet;
import java.util.Set;

public class MusicInfoUtil {

    // Each change lists every active session again, so only sessions not yet hooked get a callback.
    private final Set<MediaSession.Token> hooked = new HashSet<>();

    public void init(Context context) {
        MediaSessionManager mediaSessionManager = (MediaSessionManager) App.getInstance()
                .getSystemService(Context.MEDIA_SESSION_SERVICE);

        // The change listener is added before the first sweep, so a session that starts in between
        // is caught by one path or the other, and the token set stops it being hooked twice.
        mediaSessionManager.addOnActiveSessionsChangedListener(mediaControllers -> {
            for (MediaController controller : mediaControllers) {
                // Set.add returns false for a token already present, so a callback is registered
                // only the first time a session is seen.
                if (hooked.add(controller.getSessionToken()))
                    controller.registerCallback(new MediaCallback(controller));
            }
        }, new ComponentName(context, NotiService.class));

        // First sweep over sessions that were already active when init ran.
        mediaSessionManager.getActiveSessions(new ComponentName(App.getInstance(), NotiService.class)).forEach(controller -> {
            if (hooked.add(controller.getSessionToken()))
                controller.registerCallback(new MediaCallback(controller));
        });
    }

}
