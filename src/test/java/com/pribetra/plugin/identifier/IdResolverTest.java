/*
 * Tests IdResolver.resolveId. The telephony id is used when READ_PHONE_STATE is granted, and the
 * Android id otherwise. A found id is cached in a static field, and a failed call caches nothing.
 */
package com.pribetra.plugin.identifier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pribetra.plugin.exception.IdException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device id from the first source that gives one, cached. */
@RunWith(RobolectricTestRunner.class)
public class IdResolverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The static cache lives across tests, so each test reseeds both sources and nulls cachedId by
     * reflection.
     */
    @Before
    public void forgetCachedId() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        java.lang.reflect.Field cached = IdResolver.class.getDeclaredField("cachedId");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /** READ_PHONE_STATE not granted (Robolectric grants the app's own requested permissions, so drop them). */
    private void denyPermissions() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
    }

    @Test
    public void deviceIdWhenPermitted() throws Exception {
        // The permission is granted by default here, so the telephony id wins.
        assertEquals("860000000000001", IdResolver.resolveId(app, true));
    }

    @Test
    public void androidIdWithoutPermissionThenCached() throws Exception {
        denyPermissions();
        assertEquals("a1", IdResolver.resolveId(app, true));
        // The setting is changed after the first call, but the cached a1 is still returned.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a2");
        assertEquals("a1", IdResolver.resolveId(app, true));
    }

    @Test
    public void noSourceThrowsAndLaterCallTriesAgain() throws Exception {
        denyPermissions();
        // A null Android id plus the denied permission leaves no source at all.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertThrows(IdException.class, () -> IdResolver.resolveId(app, true));
        // The throw left nothing cached, so the retry finds the new value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a3");
        assertEquals("a3", IdResolver.resolveId(app, true));
    }
}
