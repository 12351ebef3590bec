/*
 * Sends JSON requests through Volley for the service subclasses, which supply the RequestQueue.
 * onRequestGet and onRequestPost resolve a command into a full URL, log it, mark the tag as
 * pending, and queue a JsonObjectRequest that has a 5-second timeout and no retries. Successful
 * JSON goes straight to the caller's Response.Listener. A failure becomes a fixed user-facing
 * message and goes to the shared ResponseListener set through setOnResponseResultListener.
 * mTaskManager holds each tag's pending or finished state, and a finish listener on the queue sets
 * it to finished.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.library.chat.config.ChatConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseService {
    // Static, so every instance shares it, and each constructor reassigns it. getBaseRequestUrl
    // therefore works only after at least one service has been constructed.
    private static SharedPreferences preferences;
    public static final int DEFAULT_TIMEOUT_MS = 5 * 1000;
    public static final int DEFAULT_MAX_RETRIES = 0;
    private final Context context;
    // 请求标签 -> 请求是否已完成
    private final HashMap<Object, Boolean> mTaskManager = new HashMap<Object, Boolean>();
    private ResponseListener mOnResponseListener;
    // Sets the request's tag to finished once the queue reports it done. The listener is a single
    // field per service, so setRequestConfigs can remove and re-add the same instance.
    final RequestQueue.RequestFinishedListener mFinishedListener = new RequestQueue.RequestFinishedListener() {
        @Override
        public void onRequestFinished(Request request) {
            Object tag = request.getTag();
            mTaskManager.put(tag, true);
        }
    };

    // Reads the base address from default shared preferences under a fixed key. If that key is
    // unset, it falls back to ChatConfig's address, and getRequestUrl uses the result as a plain
    // prefix.
    public static String getBaseRequestUrl() {
        String baseRequestUrl = preferences.getString("com.common.library.config.ipaddress",
                ChatConfig.getBaseIpAddress());
        return baseRequestUrl;
    }

    public BaseService(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // If getRequestQueue returns null, nothing is sent and the tag stays marked unfinished.
    private <T> void setRequestConfigs(Request<T> request, Object tag) {
        request.setTag(tag);
        // 超时机制
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return DEFAULT_TIMEOUT_MS;
            }

            @Override
            public int getCurrentRetryCount() {
                return DEFAULT_MAX_RETRIES;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue queue = getRequestQueue();
        if (null != queue) {
            // Removing before adding keeps one registration of this listener on the queue instead
            // of adding it again for every request.
            queue.removeRequestFinishedListener(mFinishedListener);
            queue.addRequestFinishedListener(mFinishedListener);
            queue.add(request);
        }
    }

    // Subclasses supply the queue. When it is null, both sending and cancelling do nothing.
    public abstract RequestQueue getRequestQueue();

    public void cancelRequest(Object tag) {
        RequestQueue queue = getRequestQueue();
        if (null != queue) {
            queue.cancelAll(tag);
        }
    }

    protected ResponseListener getOnResponseResultListener() {
        return mOnResponseListener;
    }

    public Context getRequestContext() {
        return context;
    }

    public String getRequestUrl(String cmd) {
        // Absolute http or https commands pass through unchanged. Anything else is appended
        // directly to the base address with no separator added, so "mobile/kqgc/list.json" becomes
        // the stored base followed immediately by that text.
        if (cmd.startsWith("http://") || cmd.startsWith("https://")) {
            return cmd;
        } else {
            String httpurl = getBaseRequestUrl();
            return httpurl.concat(cmd);
        }
    }

    public boolean isFinishedRequest(Object tag) {
        // A tag that was never started counts as finished. Otherwise this returns the stored flag,
        // which is false from setStartTag until the finish listener sets it to true.
        return !mTaskManager.containsKey(tag) ? true : mTaskManager.get(tag);
    }

    @SuppressWarnings("deprecation")
    public void onRequest(
            int requestMethod, String cmd, Object tag, JSONObject params,
            final Response.Listener<JSONObject> responseListener) {
        cmd = getRequestUrl(cmd);
        if (null != params) {
            String paramsString = (params instanceof JSONObject)
                    ? NBSJSONObjectInstrumentation.toString(params)
                    : params.toString();
            Log.i("请求的数据-----", cmd.toString() + paramsString.toString());
        } else {
            Log.i("请求的数据-----", cmd.toString());
        }
        // The tag is marked pending before the request is queued, so a quick finish callback's
        // true cannot be overwritten by a later false.
        setStartTag(tag);
        // Success skips mOnResponseListener and goes only to responseListener. Errors go only to
        // mOnResponseListener and are dropped when none is set.
        JsonObjectRequest request = new JsonObjectRequest(requestMethod, cmd,
                params, responseListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != mOnResponseListener) {
                            String defaultErrorMessage = "发生网络错误，请稍后再重试！";
                            // These checks run in sequence, and a later match overwrites an
                            // earlier one. NoConnectionError is a NetworkError subclass in Volley,
                            // so either path ends with the same network text.
                            if (error instanceof TimeoutError) {
                                defaultErrorMessage = "请求超时，请稍后再重试！";
                            }
                            if (error instanceof ServerError) {
                                defaultErrorMessage = "服务器发生异常，请联系客服！";
                            }
                            if (error instanceof ParseError) {
                                defaultErrorMessage = "解析数据发生异常，请联系客服！";
                            }
                            if (error instanceof NoConnectionError) {
                                defaultErrorMessage = "服务器发生网络异常，请联系客服！";
                            }
                            if (error instanceof NetworkError) {
                                defaultErrorMessage = "服务器发生网络异常，请联系客服！";
                            }
                            Log.i("返回的数据-----", defaultErrorMessage.toString());
                            // The caller receives a new VolleyError that carries only the chosen
                            // message, not the original error.
                            mOnResponseListener.onResponseError(tag, new VolleyError(
                                    defaultErrorMessage));
                        }
                    }
                });
        setRequestConfigs(request, tag);
    }

    public void onRequestGet(String cmd, Object tag, Response.Listener<JSONObject> responseListener) {
        onRequest(com.android.volley.Request.Method.GET, cmd, tag, null, responseListener);
    }

    public void onRequestPost(String cmd, Object tag, JSONObject reqParameter,
                              Response.Listener<JSONObject> responseListener) {
        onRequest(com.android.volley.Request.Method.POST, cmd, tag, reqParameter, responseListener);
    }

    public void setOnResponseResultListener(ResponseListener onResponseResultListener) {
        mOnResponseListener = onResponseResultListener;
    }

    protected void setStartTag(Object tag) {
        mTaskManager.put(tag, false);
    }

    public class ParamsBuilder {
        private HashMap<String, Object> params = new HashMap<String, Object>();

        /**
         * The first value for a name wins. addParam("page", 1) followed by addParam("page", 2)
         * leaves page = 1.
         */
        public ParamsBuilder addParam(String name, Object value) {
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
            return this;
        }

        /**
         * Copies entries in HashMap iteration order, so key order is unspecified. If a put throws
         * JSONException, the object is returned with only the entries added before the failure.
         */
        public JSONObject build() {
            JSONObject paramsJSONObject = new JSONObject();
            try {
                Set<Map.Entry<String, Object>> entrys = params.entrySet();
                for (Map.Entry<String, Object> entry : entrys) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    paramsJSONObject.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return paramsJSONObject;
        }
    }

    // Callbacks keyed by the request tag, used to deliver a completion message, an error, a single
    // result or a list.
    public interface ResponseListener<T> {

        public void onResponseComplete(Object tag, RequestMessage message);

        public void onResponseError(Object tag, VolleyError error);

        public void onResponseResult(Object tag, T t);

        public void onResponseResultArray(Object tag, ArrayList<T> arrayList);
    }

    // Every method is a no-op, so callers override only the callbacks they need.
    public static class SimpleResponseListener<T> implements ResponseListener<T> {

        @Override
        public void onResponseComplete(Object tag, RequestMessage message) {
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
        }

        @Override
        public void onResponseResult(Object tag, T t) {
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<T> arrayList) {
        }
    }
}
