// Stand-in for okhttputils 2.6.x's RequestCall (com.zhy.http.okhttp.request; library not served):
// sends one built request through the served OkHttp 3 client on OkHttp's background threads and
// reports to the Callback on the main Looper. The callback id is always 0 (no id is ever set).
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final int CALLBACK_ID = 0;

    private final Request request;
    private long connTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Connect timeout in milliseconds for this request; 0 keeps the client's default. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = CLIENT;
        if (connTimeOut > 0) {
            client = CLIENT.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Unlike okhttputils, this stub calls no onBefore or onAfter hook around the request, and
        // it does not check for cancellation. Only onResponse or onError ever reaches the main
        // thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(mainHandler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(mainHandler, callback, call,
                                new IOException("request failed, response's code is: " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, CALLBACK_ID);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, CALLBACK_ID);
                        }
                    });
                } catch (Exception e) {
                    deliverError(mainHandler, callback, call, e);
                } finally {
                    response.body().close();
                }
            }
        });
    }

    private static void deliverError(Handler mainHandler, final Callback<?> callback, final Call call,
                                     final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, CALLBACK_ID);
            }
        });
    }
}
