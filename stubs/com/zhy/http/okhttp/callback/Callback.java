// Stand-in for okhttputils 2.6.x's Callback (com.zhy.http.okhttp.callback; library not served):
// receives the result of RequestCall.execute. parseNetworkResponse runs on OkHttp's background
// thread; onResponse and onError run on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns a successful (2xx) response into the result. Runs on a background thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** The request failed, the server answered with a non-2xx code, or parsing threw. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
