/*
 * Sends a Volley JSON request with caller-supplied headers and posts each raw response to the
 * default EventBus before deciding its outcome. Responses that HttpResponse reports as successful,
 * and 401s, become a JSON object for the success listener. Any other status becomes a VolleyError.
 */
package com.dorbefen.locationmanager.http;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorbefen.locationmanager.TSLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonRequest extends JsonObjectRequest {
    private static final String TAG = StringDecryptor.decrypt("");
    private JSONObject headers;

    public HttpJsonRequest(int method, String url, JSONObject params, JSONObject headers, Response.Listener<JSONObject> responseListener, Response.ErrorListener listener) {
        super(method, url, params, responseListener, listener);
        // The timeout is 20 seconds with zero retries, so a timed-out or failed request is never
        // resent; the backoff multiplier has no effect.
        setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // Tagging with the URL lets the queue cancel pending requests by that URL.
        setTag(url);
        this.headers = headers;
    }

    @Override
    public Map getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The headers object must be non-null, or this throws a NullPointerException.
        Iterator<String> i = this.headers.keys();
        try {
            while (i.hasNext()) {
                String key = i.next();
                if (key != null) {
                    headers.put(key, this.headers.getString(key));
                }
            }
        } catch (JSONException e) {
            // The map built so far is still returned, so keys after the failing one are dropped.
            e.printStackTrace();
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        TSLog.i(StringDecryptor.decrypt("") + response.statusCode);
        HttpResponse httpResponse = new HttpResponse(response.statusCode, response.data);
        // Posting happens before the status check, so subscribers see error responses too.
        EventBus.getDefault().post(httpResponse);
        // A 401 is delivered as a success so the body still reaches the listener
        if (httpResponse.isSuccess() || response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // This starts as an empty object, so a blank body or one that fails to parse still
            // succeeds with {}.
            JSONObject jsonResponse = new JSONObject();
            if (httpResponse.responseText != null && httpResponse.responseText.length() > 0) {
                try {
                    jsonResponse = new JSONObject(httpResponse.responseText);
                } catch (JSONException e) {
                    TSLog.w(StringDecryptor.decrypt(""));
                }
            }
            result = Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
        } else if (httpResponse.responseText != null) {
            TSLog.e(StringDecryptor.decrypt(""));
            Log.i(StringDecryptor.decrypt(""), httpResponse.responseText);
            result = Response.error(new VolleyError(StringDecryptor.decrypt("") + response.statusCode));
        } else {
            result = Response.error(new VolleyError(StringDecryptor.decrypt("")));
        }
        return result;
    }
}
