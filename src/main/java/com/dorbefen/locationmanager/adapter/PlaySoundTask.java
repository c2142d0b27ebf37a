/*
 * Runnable that playSound queues; it plays the given tone for 1000 ms on the shared ToneGenerator.
 */
package com.dorbefen.locationmanager.adapter;

import android.media.ToneGenerator;

import com.dorbefen.locationmanager.TSLog;

final class PlaySoundTask implements Runnable {
    final int tone;

    PlaySoundTask(int tone) {
        this.tone = tone;
    }

    @Override
    public void run() {
        ToneGenerator toneG = BackgroundGeolocation.getToneGenerator();
        try {
            toneG.startTone(this.tone, 1000);
        } catch (RuntimeException e) {
            // Clearing the shared field makes the next play build a new generator; the failure is
            // logged as a warning, not thrown.
            BackgroundGeolocation.toneGenerator = null;
            TSLog.w(p$BackgroundGeolocation.decode("") + e.getMessage());
        }
    }
}
