package com.dorbefen.locationmanager.adapter;

/**
 * Works on one geofence given by identifier, or on all geofences when no identifier is given.
 */
class n implements Runnable {
    final BackgroundGeolocation a;
    private TSCallback c_2;
    private String b;

    public n(BackgroundGeolocation module, String identifier, TSCallback callback) {
        this.a = module;
        this.b = identifier;
        this.c_2 = callback;
    }

    public n(BackgroundGeolocation module, TSCallback callback) {
        this.a = module;
        this.c_2 = callback;
    }

    @Override
    public void run() {
        if (b != null) {
            if (a.i.a(b)) {
                c_2.success(b);
            } else {
                c_2.error(p$BackgroundGeolocation.decode("") + b + p$BackgroundGeolocation.decode(""));
            }
        } else {
            a.i.b();
            c_2.success(true);
        }
    }
}
