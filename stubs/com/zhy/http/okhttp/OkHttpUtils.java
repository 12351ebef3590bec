// Stand-in for okhttputils 2.6.x's OkHttpUtils (com.zhy.http.okhttp; library not served): the entry
// point that hands out request builders. Requests run on the served OkHttp 3 client (see RequestCall).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
