/*
 * Splits a URL string at '?' into its page part and query part, and parses the query into a
 * name-to-value map without any decoding. A null argument throws at trim.
 */
package com.dorrevex.dc.teacher.util;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * Returns the text between the first and any second '?', e.g. "a?x=1" gives "x=1". It returns
     * null when there is no '?' or nothing follows it, because split drops trailing empty parts.
     */
    public static String TruncateUrlPage(String strURL)
    {

        strURL=strURL.trim();
        String[] request = strURL.split("\\?");
        if (strURL.length() > 1 && request.length > 1 && request[1] != null )
        {
            return request[1];
        }

        return null;
    }

    public static String UrlPage(String strURL)
    {

        strURL=strURL.trim();
        String[] request = strURL.split("\\?");
        if (strURL.length() > 0 && request.length > 0 && request[0] != null )
        {
            return request[0];
        }

        return null;
    }

    /**
     * Example: "p?x=1&y&z=" gives x→"1", y→"", z→"". "k=a=b" keeps only "a". Empty segments are
     * skipped, and a repeated name keeps its last value.
     */
    public static Map<String, String> getUrlParam(String key)
    {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String strRequest = UrlUtils.TruncateUrlPage(key);

        if (strRequest!=null) {
            //每个键值为一组
            String[] strSplit = strRequest.split("\\&");
            for (String strSplitEntry : strSplit) {
                String[] arrayParamEntry = strSplitEntry.split("\\=");
                if (arrayParamEntry.length > 1) {
                    mapRequest.put(arrayParamEntry[0], arrayParamEntry[1]);
                } else {
                    if (!arrayParamEntry[0].isEmpty()) {
                        mapRequest.put(arrayParamEntry[0], "");
                    }
                }
            }
        }

        return mapRequest;
    }
}
