/*
 * Exposes a fixed set of string values to the React Native JavaScript side. getName gives the name
 * the module is registered under, and getConstants copies each static field into a map that the
 * bridge passes to JavaScript as that module's constants.
 */
package com.alteto.goi;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class DefinitionsModule extends ReactContextBaseJavaModule {

    private static final String API_URL = "";
    private static final String STATIC_URL = "";

    private static final String PLATFORM = "android";
    private static final String MODEL = "";
    private static final String NAME = "";
    private static final String SYSTEM_NAME = "";
    private static final String SYSTEM_VERSION = "";
    private static final String CLIENT_ID = "";
    private static final String CLIENT_SECRET = "";

    public DefinitionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript code reaches this module by this name, so renaming it breaks those lookups.
        return "Definitions";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // JavaScript sees these keys, not the field names; for example SYSTEM_NAME arrives as
        // systemName.
        constants.put("client_secret", CLIENT_SECRET);
        constants.put("client_id", CLIENT_ID);
        constants.put("api_url", API_URL);
        constants.put("static_url", STATIC_URL);
        constants.put("platform", PLATFORM);
        constants.put("model", MODEL);
        constants.put("name", NAME);
        constants.put("systemName", SYSTEM_NAME);
        constants.put("systemVersion", SYSTEM_VERSION);
        return constants;
    }


}
