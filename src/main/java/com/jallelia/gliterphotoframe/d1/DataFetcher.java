package com.jallelia.gliterphotoframe.d1;

/**
 * Loads the data of type T for one model. UriModelLoader only hands fetchers on, so the interface
 * has no members of its own.
 */
public interface DataFetcher<T> {
}
