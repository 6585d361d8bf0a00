/*
 * Gives SDK activities two helpers: static lookups that turn resource names into integer ids
 * through CPResourceUtil, and a check that asks for missing runtime permissions. Subclasses such
 * as the splash and id-card screens extend it so both helpers are in reach. The lookups take any
 * Context, so code outside an Activity can call them as well.
 */
package com.rennerel.sdk.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.cp.utils.CPResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    /**
     * Resolves a layout id from its resource name at run time instead of a generated R constant.
     * The six lookups below do the same for their own resource types, and each delegates directly
     * with no caching.
     */
    public static int getLayoutId(Context context, String name) {
        return CPResourceUtil.getLayoutId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return CPResourceUtil.getStringId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return CPResourceUtil.getDrawableId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return CPResourceUtil.getStyleId(context, name);
    }

    public static int getId(Context context, String name) {
        return CPResourceUtil.getId(context, name);
    }
    public static int getColorId(Context context, String name) {
        return CPResourceUtil.getColorId(context, name);
    }
    public static int getArrayId(Context context, String name) {
        return CPResourceUtil.getArrayId(context, name);
    }

    /**
     * Request code sent with the whole batch of missing permissions, whichever they are, so the
     * result callback gets 100 for any of them.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 100;

    boolean bPermission = false;
    /**
     * This returns true below API 23, or when every listed permission is already held and overlays
     * are allowed. Otherwise it asks for the missing runtime ones with request code 100 and returns
     * false at once. The user's answer arrives later, so false does not mean denied. The overlay
     * permission is switched on in the system settings, not by a runtime request.
     */
    public boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only permissions not yet granted, so the system dialog asks for just those.
            // If all six are already held, the list stays empty and no dialog appears.
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.INTERNET);
            }
            if (ActivityCompat.checkSelfPermission(BaseActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(BaseActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(BaseActivity.this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(BaseActivity.this,
                    Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (ActivityCompat.checkSelfPermission(BaseActivity.this,
                    Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
            }
            // A non-empty list ends the check here, and the overlay setting is not looked at until
            // a later call finds nothing missing.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(BaseActivity.this,
                        permissions.toArray(new String[0]), WRITE_PERMISSION_REQ_CODE);
                return false;
            }
            // Reached only when all six permissions are held, so the result now depends on the
            // overlay setting alone.
            return Settings.canDrawOverlays(BaseActivity.this);
        }
        return true;
    }
}
