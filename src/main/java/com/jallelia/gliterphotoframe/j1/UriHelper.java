package com.jallelia.gliterphotoframe.j1;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Tells which local Uris can be read straight from a file path. Only file:// Uris can; content://
 * and android.resource:// Uris have no path of their own and are read by Uri through a resolver.
 */
public final class UriHelper {

    private UriHelper() {
    }

    public static boolean isMediaPath(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null;
    }

    /** The file path of a Uri for which isMediaPath is true. */
    public static String getMediaPath(Uri uri) {
        // There is no scheme check here. Callers test isMediaPath first.
        return uri.getPath();
    }
}
