/*
 * Checks that the package yields exactly one native module, named "Definitions", whose constants
 * report "android" as the platform. The React context wraps Robolectric's application.
 */
package com.alteto.goi;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefinitionsPackageTest {
    @Test
    public void packageGivesTheDefinitionsModule() {
        List<NativeModule> modules = new DefinitionsPackage()
                .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals(1, modules.size());
        assertEquals("Definitions", modules.get(0).getName());
        // The cast expects the single module to be a DefinitionsModule; any other type fails with
        // ClassCastException.
        assertEquals("android", ((DefinitionsModule) modules.get(0)).getConstants().get("platform"));
    }
}
