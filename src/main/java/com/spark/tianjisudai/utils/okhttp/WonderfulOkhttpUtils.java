/*
 * Builds OkHttp requests fluently and runs them asynchronously. get() or post() creates a
 * RequestBuilder that collects url, headers, params and file parts. build() turns these into a GET
 * with a query string, a form post or a multipart post, wrapped in a RequestCall. execute enqueues
 * the request on the shared client, runs parseNetworkResponse on the worker thread, turns a
 * non-2xx status or a parse failure into onError, and posts the outcome to the main thread through
 * runOnMain.
 */
package com.spark.tianjisudai.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Small request builder over one shared OkHttpClient. Requests run on OkHttp's worker threads;
 * every callback method is delivered on the main thread. A non-2xx status is an error.
 */
public class WonderfulOkhttpUtils {
    /**
     * One client for every request, so all requests share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Every file is sent as generic binary, whatever its actual type.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /**
     * A form post, or a multipart post when a file is added.
     */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    static void runOnMain(Runnable runnable) {
        // Posting to the main Looper always runs the Runnable after the current main-thread
        // message, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        /**
         * LinkedHashMap keeps insertion order. Adding a name again replaces its value but keeps
         * its first position.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * File parts are kept in a list, so the same part name may appear more than once.
         */
        private final List<MultipartBody.Part> fileParts = new ArrayList<>();

        private RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A null value sends no header.
         */
        public RequestBuilder addHeader(String name, String value) {
            if (value != null) {
                headers.put(name, value);
            }
            return this;
        }

        /**
         * A null value is sent as "". For get() the params become the query string.
         */
        public RequestBuilder addParams(String name, String value) {
            params.put(name, value == null ? "" : value);
            return this;
        }

        /**
         * Adds a file part (post() only); the body is then multipart/form-data.
         */
        public RequestBuilder addFile(String name, String filename, File file) {
            // The file is read when the body is written, not here, so it must still exist when the
            // request is sent.
            fileParts.add(MultipartBody.Part.createFormData(name, filename, RequestBody.create(OCTET_STREAM, file)));
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            if (!post) {
                // url must be an absolute http or https URL set before build, because
                // HttpUrl.parse returns null for anything else.
                HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // addQueryParameter percent-encodes names and values and appends them after
                    // any query the url already has.
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
                return new RequestCall(builder.url(query.build()).get().build());
            }
            RequestBody body;
            // Without files the body is a url-encoded form; with at least one file, the params
            // become form-data parts placed before the files.
            if (fileParts.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
                for (MultipartBody.Part part : fileParts) {
                    multipart.addPart(part);
                }
                body = multipart.build();
            }
            // Request.Builder.url throws IllegalArgumentException for a malformed URL string.
            return new RequestCall(builder.url(url).post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        private RequestCall(Request request) {
            this.request = request;
        }

        /**
         * execute returns at once. Each call creates a new OkHttp Call, so the same RequestCall
         * may be executed again.
         */
        public <T> void execute(final Callback<T> callback) {
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(callback, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // result is final so the posted Runnable can capture it.
                    final T result;
                    try {
                        if (!response.isSuccessful()) {
                            // A non-2xx reply becomes an IOException carrying the status, for
                            // example "HTTP 404", so it reaches onError like a transport failure.
                            throw new IOException("HTTP " + response.code());
                        }
                        result = callback.parseNetworkResponse(response);
                    } catch (Exception e) {
                        deliverError(callback, e);
                        return;
                    } finally {
                        // The response is closed in every case, which releases the connection.
                        // parseNetworkResponse must therefore read all it needs before it returns.
                        response.close();
                    }
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                }
            });
        }

        private void deliverError(final Callback<?> callback, final Exception e) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // onError receives the request this RequestCall was built with.
                    callback.onError(request, e);
                }
            });
        }
    }
}
