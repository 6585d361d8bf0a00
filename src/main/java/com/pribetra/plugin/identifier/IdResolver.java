package com.pribetra.plugin.identifier;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pribetra.plugin.exception.IdException;

public class IdResolver {
    private static volatile String cachedId;
    
    /**
     * Sources are tried in IdSource order and the first non-null id is cached for later calls that
     * use the cache. If every source fails, nothing is cached, so the next call tries again.
     */
    public static String resolveId(Context context, boolean useCache) throws IdException {
        String id = useCache ? cachedId : null;
        if (id == null) {
            synchronized (IdResolver.class) {
                // Re-read under the lock so a thread that waited reuses an id another thread just
                // cached.
                id = useCache ? cachedId : null;
                if (id == null) {
                    for (IdSource source : IdSource.values()) {
                        try {
                            id = cachedId = source.fetch(context);
                        } catch (IdException e) {
                            // this source failed, try the next one
                        }
                        if (id != null)
                            return  id;
                    }
                    throw new IdException();
                }
            }
        }
        return id;
    }

    static void checkPermission(Context context, String permission) {
        if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission " + permission + " is required");
        }
    }
}
