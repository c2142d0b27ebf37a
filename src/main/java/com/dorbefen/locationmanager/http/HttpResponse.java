/*
 * Holds the HTTP status of an upload's answer and its body decoded as UTF-8; isSuccess accepts any
 * 2xx status.
 */
package com.dorbefen.locationmanager.http;

import java.nio.charset.StandardCharsets;

/**
 * The status and body text of an upload's answer.
 */
public class HttpResponse {
    public final int status;
    public final String responseText;

    public HttpResponse(int status, byte[] data) {
        this.status = status;
        // A null body becomes empty text, so responseText is never null.
        this.responseText = data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public boolean isSuccess() {
        // For example, 204 counts as success, while 199 and 300 do not.
        return status >= 200 && status < 300;
    }
}
