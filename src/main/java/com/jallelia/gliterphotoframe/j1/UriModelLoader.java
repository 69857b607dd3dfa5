/*
 * Chooses a DataFetcher for a Uri by its scheme. File, content and android.resource Uris stay
 * local: UriHelper decides whether a media path goes to buildPathFetcher or the Uri itself goes to
 * buildUriFetcher, and subclasses supply both. http and https Uris are rewrapped as a UrlModel and
 * handed to the injected http loader.
 */
package com.jallelia.gliterphotoframe.j1;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.jallelia.gliterphotoframe.d1.DataFetcher;

/**
 * A base {@link ModelLoader} class to handle loading base Uris. Uris can reference local or remote
 * resources. This class will translate and load http urls for remote resources.
 */
public abstract class UriModelLoader<T> implements ModelLoader<Uri, T> {

    private final ModelLoader<UrlModel, T> httpLoader;
    private final Context context;

    /**
     * Exact, case-sensitive match against the three ContentResolver schemes; a null scheme matches
     * none and falls to the remote branch.
     */
    private static boolean isLocalScheme(String scheme) {
        return ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT
                .equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
    }

    public UriModelLoader(Context context, ModelLoader<UrlModel, T> httpLoader) {
        this.context = context;
        this.httpLoader = httpLoader;
    }

    protected abstract DataFetcher<T> buildUriFetcher(Context context, Uri uri);

    protected abstract DataFetcher<T> buildPathFetcher(Context context, String path);

    @Override
    public final DataFetcher<T> load(Uri model, int width, int height) {
        final DataFetcher<T> result;
        String scheme = model.getScheme();
        if (isLocalScheme(scheme)) {
            if (UriHelper.isMediaPath(model)) {
                String path = UriHelper.getMediaPath(model);
                result = buildPathFetcher(context, path);
            } else {
                result = buildUriFetcher(context, model);
            }
        } else {
            // A null httpLoader, a null scheme or any other scheme, even "HTTP" in capitals,
            // yields a null fetcher; width and height reach only the http loader.
            result = httpLoader != null && ("http".equals(scheme)
                    || "https".equals(scheme)) ? httpLoader.load(new UrlModel(model.toString()), width,
                    height) : null;
        }
        return result;
    }
}
