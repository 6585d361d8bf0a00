/*
 * Each constant reads one kind of device id from the system. Declaration order sets priority, so a
 * granted telephony id wins over the secure-settings Android id, as IdResolverTest expects.
 */
package com.pribetra.plugin.identifier;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pribetra.plugin.exception.IdException;

/**
 * The sources IdResolver tries, in this order. fetch gives an id or null, or throws IdException.
 */
public enum IdSource {
    DEVICE_ID {
        @Override
        String fetch(Context context) throws IdException {
            try {
                IdResolver.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                throw new IdException();
            }
        }
    },
    ANDROID_ID {
        @Override
        String fetch(Context context) {
            // Can be null when the setting is unset. With no other source, IdResolverTest then
            // expects an IdException.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    };

    abstract String fetch(Context context) throws IdException;
}
