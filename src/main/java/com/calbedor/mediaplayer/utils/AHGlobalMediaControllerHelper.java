package com.calbedor.mediaplayer.utils;

import com.calbedor.mediaplayer.widget.AHMediaController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps every controller that has opened a video, so all players can be released at once, e.g.
 * before a screen that needs the decoders for itself.
 */
public class AHGlobalMediaControllerHelper {
    private static final Set<AHMediaController> sControllers =
            Collections.newSetFromMap(new WeakHashMap<AHMediaController, Boolean>());

    public static void registerMediaController(AHMediaController controller) {
        synchronized (sControllers) {
            if (controller != null) {
                sControllers.add(controller);
            }
        }
    }

    public static void unregisterMediaController(AHMediaController controller) {
        synchronized (sControllers) {
            sControllers.remove(controller);
        }
    }

    /**
     * Releases the player of every registered controller; each unregisters itself.
     */
    public static void releaseAllMediaPlayer() {
        ArrayList<AHMediaController> controllers;
        synchronized (sControllers) {
            controllers = new ArrayList<>(sControllers);
        }
        for (AHMediaController controller : controllers) {
            controller.release();
        }
    }
}
