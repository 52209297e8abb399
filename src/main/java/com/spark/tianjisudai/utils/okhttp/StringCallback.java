/*
 * Reads the whole reply body into a String on the worker thread, decoded with the charset from its
 * Content-Type, or UTF-8 when none is given.
 */
package com.spark.tianjisudai.utils.okhttp;

import java.io.IOException;

import okhttp3.Response;

/**
 * Delivers the reply body as text.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
