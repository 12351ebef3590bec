/*
 * Static Android helpers for a teacher app. The Glide loaders all pass their URL through
 * changeAddBaseUrl first, so a relative path is resolved against a base address read from saved
 * preferences. The hybrid web helpers add the current user info to the query string, then open or
 * return an intent for a hybrid web activity. The rest are standalone helpers: coloring part of a
 * string, reading screen size, sizing a ListView to fit all its rows, and logging long text in
 * chunks.
 */
package com.dorrevex.dc.teacher.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorrevex.library.chat.config.ChatConfig;
import com.dorrevex.library.hybrid.actions.HybridFormActivity;
import com.dorrevex.library.hybrid.actions.HybridNewActivity;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;
import com.dorrevex.library.hybrid.util.HostJsScope;

public class AppUtils {
    /**
     * DiskCacheStrategy.ALL keeps both the source and the resized image on disk. The res drawable
     * shows until loading ends, and dontAnimate skips the fade-in.
     */
    public static void Glide(Context context, String url, ImageView imageView,int res){
        Glide.with(context).load(changeAddBaseUrl(context,url)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(res).dontAnimate().into(imageView);
    }

    public static void GlideGif(Context context, String url, ImageView imageView,int res){
        // This is a plain substring test anywhere in the URL, so "a.gif?x=1" also loads as an
        // animated GIF. Any other URL falls back to the static Glide loader.
        if (url.contains(".gif")){
            Glide.with(context).load(changeAddBaseUrl(context,url)).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(res).fitCenter().into(imageView);
        }else{
            Glide(context,url,imageView,res);
        }
    }

    /**
     * The bitmap is center-cropped to the view, then wrapped in a circular RoundedBitmapDrawable,
     * so the image appears as a circle.
     */
    public static void GlideRound(Context context, String url, ImageView imageView, int res) {
        Glide.with(context)
                .load(changeAddBaseUrl(context,url))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(res)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource){
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                        drawable.setCircular(true);
                        view.setImageDrawable(drawable);
                    }
                });

    }
    /**
     * The radius is passed straight to setCornerRadius, so it is in pixels. Anti-aliasing smooths
     * the curved edges.
     */
    public static void GlideRound(Context context, String url, ImageView imageView,int res,final int radius) {
        Glide.with(context)
                .load(changeAddBaseUrl(context,url))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(res)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource){
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                        drawable.setCornerRadius(radius);
                        drawable.setAntiAlias(true);
                        view.setImageDrawable(drawable);
                    }
                });
    }

    public static String changeAddBaseUrl(Context context,String url){
        String defaultUrl = "http://app.example/";
        if (url == null || url.length() <1){
            url = defaultUrl;
        }else{

            String defaultIpAddress = PreferenceManager.getDefaultSharedPreferences(context).getString("com.common.library.config.ipaddress", ChatConfig.getBaseIpAddress());
            defaultUrl = defaultIpAddress;
            if(!url.startsWith("http://") && !url.startsWith("https://")){
                url = defaultUrl.concat(url);
            }
        }


        return url;
    }
    /**
     * startSize and endSize are character indices into text; out-of-range values make setSpan
     * throw. SPAN_INCLUSIVE_INCLUSIVE means text later inserted at either edge also takes the
     * color.
     */
    public static SpannableStringBuilder changeTextColor(String text, int color, int startSize, int endSize)
    {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        //设置文字颜色
        style.setSpan(new ForegroundColorSpan(color), startSize, endSize,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return style;
    }

    //获取屏幕高度
    public static int getScreenHight(Context context) {
        // getMetrics on the default display gives the size available to the app, which can exclude
        // system bars, so this may be smaller than the physical screen.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    //获取屏幕宽度
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    /**
     * The url gets "&userinfo=" if it already has a '?', otherwise "?userinfo=". For example,
     * "p?a=1" becomes "p?a=1&userinfo=..." and "p" becomes "p?userinfo=...". The result is then
     * base-resolved, and a null url becomes the default address.
     */
    public static Intent getWebViewHybridNewActivityIntent(Context context, String title, String url){
        String userinfo = HostJsScope.getCurrentUserInfo(context);
        Intent intent = new Intent(context, HybridNewActivity.class);
        intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE",title);
        if (url != null){
            if (url.contains("?")){
                url= url.concat("&userinfo=").concat(userinfo);
            }else {
                url=url.concat("?userinfo=").concat(userinfo);
            }
        }
        intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", changeAddBaseUrl(context,url));
        return intent;
    }

    /**
     * Long text is split into 3500-character pieces so each Logcat entry stays under its length
     * cap. Example: 8000 characters logs 3500 here, then recurses on the 4500 left, which logs
     * 3500 and then the last 1000, giving three entries. A null result throws.
     */
    public static void myLog(String mTAG, String result) {
        if (result.length() > 3500) {
            Log.i(mTAG, result.substring(0, 3500));
            //递归：解决如果剩下的字符串仍然大于3500
            if (result.length() - 3500 > 3500) {
                myLog(mTAG, result.substring(3500, result.length()));
            } else {
                Log.i(mTAG, result.substring(3500, result.length()));
            }
        } else {
            Log.i(mTAG, result);
        }
    }

    /**
     * This makes the ListView as tall as all its rows, so it shows every row without scrolling
     * itself. Call it after the adapter is set and again whenever the data changes. The list must
     * already have layout params.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView inflates a new view for every row, so the cost grows
            // with the row count.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows. Three 100px rows with a 2px divider give 300 + 2 × 2 =
        // 304.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Unlike the HybridNewActivity helpers, the url is not base-resolved here, so a relative path
     * stays relative and a null url is stored as null.
     */
    public static void startWebViewHybridFormActivity(Context context, String title, String url) {
        String userinfo = HostJsScope.getCurrentUserInfo(context);
        Intent intent = new Intent(context, HybridFormActivity.class);
        intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", title);
        if (url != null) {
            if (url.contains("?")) {
                url = url.concat("&userinfo=").concat(userinfo);
            } else {
                url = url.concat("?userinfo=").concat(userinfo);
            }
        }
        intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", url);
        IntentUtils.getInstance().startActivity(context, intent);
    }

    /**
     * Does the same work as getWebViewHybridNewActivityIntent, then starts the intent through
     * IntentUtils.
     */
    public static void startWebViewHybridNewActivity(Context context, String title, String url) {
        String userinfo = HostJsScope.getCurrentUserInfo(context);
        Intent intent = new Intent(context, HybridNewActivity.class);
        intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", title);
        if (url != null) {
            if (url.contains("?")) {
                url = url.concat("&userinfo=").concat(userinfo);
            } else {
                url = url.concat("?userinfo=").concat(userinfo);
            }
        }
        intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", changeAddBaseUrl(context, url));
        IntentUtils.getInstance().startActivity(context, intent);
    }
}
