package com.dorbefen.locationmanager.adapter;

import android.media.ToneGenerator;

import com.dorbefen.locationmanager.TSLog;

final class a implements Runnable {
    final int a;

    a(int tone) {
        this.a = tone;
    }

    @Override
    public void run() {
        ToneGenerator toneG = BackgroundGeolocation.c();
        try {
            toneG.startTone(this.a, 1000);
        } catch (RuntimeException e) {
            BackgroundGeolocation.f = null;
            TSLog.w(p$BackgroundGeolocation.decode("") + e.getMessage());
        }
    }
}
