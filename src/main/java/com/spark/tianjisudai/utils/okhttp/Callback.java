/*
 * Sets the order the request runner follows: parse on the worker thread, then exactly one of
 * onError or onResponse on the main thread.
 */
package com.spark.tianjisudai.utils.okhttp;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the callbacks given to WonderfulOkhttpUtils' execute. parseNetworkResponse runs on the
 * worker thread for a 2xx reply; onError and onResponse run on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Turns a successful reply into the value handed to onResponse. An exception thrown here is
     * reported through onError.
     */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    /**
     * Transport failure, non-2xx status, or failure in parseNetworkResponse.
     */
    public abstract void onError(Request request, Exception e);

    /**
     * Receives whatever parseNetworkResponse returned, and runs only when parsing succeeded.
     */
    public abstract void onResponse(T response);
}
