package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.action.BaseApplication;
import com.dorrevex.dc.teacher.entity.LoginEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the school-server services: the shared request queue, the login parameters every request
 * carries, and the reading of the server's answer.
 * <p>
 * The school server answers every POST with one JSON object holding {@code code} (int, or the same
 * number as a string) and {@code message} (String) at top level, the payload beside them:
 * <ul>
 * <li>{@code code} 1 ({@link #CODE_SUCCESS}): success; the whole object goes to
 * onSuccessfulResponse.</li>
 * <li>{@code code} -1 ({@link #CODE_SESSION_TIMEOUT}): the login code ({@code code} parameter, the
 * validateCode of the login) is unknown or expired; onResponseError gets a VolleyError with
 * ErrorCode.SESSION_TIMEOUT and the server's message.</li>
 * <li>any other value, or none: failure; onResponseError gets a VolleyError with
 * ErrorCode.SERVER_ERROR and the server's message.</li>
 * </ul>
 */
public abstract class BaseService2 extends BaseService {
    /**
     * {@code code} of a successful answer.
     */
    public static final int CODE_SUCCESS = 1;
    /**
     * {@code code} of an answer to an expired or unknown login.
     */
    public static final int CODE_SESSION_TIMEOUT = -1;
    /**
     * Rows per page sent with createParamsBuilder(page).
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Client type of this app (teacher, Android) in the login parameters.
     */
    static final int CLIENT_TYPE = 3;

    public BaseService2(Context context) {
        super(context);
    }

    @Override
    public RequestQueue getRequestQueue() {
        BaseApplication application = BaseApplication.getInstance();
        return application == null ? null : application.getRequestQueue();
    }

    /**
     * Parameters with the identity of the saved login.
     */
    public ParamsBuilder createParamsBuilder() {
        return createParamsBuilder(LoginEntity.getLoginResult());
    }

    /**
     * Parameters with the saved login's identity and the page (page, pagesize).
     */
    public ParamsBuilder createParamsBuilder(int page) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("page", page);
        builder.addParam("pagesize", PAGE_SIZE);
        return builder;
    }

    /**
     * Parameters with the identity of the given login: userid, clienttype 3 and code (its
     * validateCode). Without a login the parameters are empty.
     */
    public ParamsBuilder createParamsBuilder(LoginEntity login) {
        ParamsBuilder builder = new ParamsBuilder();
        if (login != null) {
            builder.addParam("userid", login.userid);
            builder.addParam("clienttype", CLIENT_TYPE);
            builder.addParam("code", login.validateCode);
        }
        return builder;
    }

    /**
     * Reads the server's {@code code} and passes a successful answer on to onSuccessfulResponse, a
     * failed one to the service's listener as an error. Answers arriving when the service has no
     * listener are dropped, as errors are in BaseService.
     */
    public abstract class JsonResponseListener implements Response.Listener<JSONObject> {
        private final Object tag;

        public JsonResponseListener(Object tag) {
            this.tag = tag;
        }

        @Override
        public void onResponse(JSONObject response) {
            ResponseListener listener = getOnResponseResultListener();
            if (listener == null) {
                return;
            }
            String code = response.optString("code", null);
            String message = response.optString("message", "");
            if (String.valueOf(CODE_SUCCESS).equals(code)) {
                try {
                    onSuccessfulResponse(listener, tag, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onResponseError(tag, new VolleyError("解析数据发生异常，请联系客服！",
                            VolleyError.ErrorCode.SERVER_ERROR));
                }
            } else if (String.valueOf(CODE_SESSION_TIMEOUT).equals(code)) {
                listener.onResponseError(tag, new VolleyError(
                        message.isEmpty() ? "登录已过期，请重新登录" : message,
                        VolleyError.ErrorCode.SESSION_TIMEOUT));
            } else {
                listener.onResponseError(tag, new VolleyError(
                        message.isEmpty() ? "服务器发生异常，请联系客服！" : message,
                        VolleyError.ErrorCode.SERVER_ERROR));
            }
        }

        /**
         * @param json the whole answer, with code and message beside the payload
         */
        abstract void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json)
                throws JSONException;
    }
}
