package com.dorbefen.locationmanager.adapter;

/**
 * The answer to a public call of BackgroundGeolocation; the library's caller implements it.
 */
public interface TSCallback {
    void success(Object result);

    void error(String message);
}
