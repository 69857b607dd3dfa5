package com.jallelia.gliterphotoframe.j1;

import com.jallelia.gliterphotoframe.d1.DataFetcher;

/**
 * Turns a model of type M into a fetcher for data of type T at the requested size.
 */
public interface ModelLoader<M, T> {

    /**
     * width and height give the size the fetcher is asked to load for.
     */
    DataFetcher<T> load(M model, int width, int height);
}
