package com.bralevo.lib.http;

/**
 * Answer of {@link HttpRequest#post}; called on the main thread, also when the request failed.
 */
public interface HttpCallBackListener<T> {
    void onBack(HttpResult<T> result);
}
