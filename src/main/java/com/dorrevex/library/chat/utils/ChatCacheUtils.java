/*
 * Keeps each client's chat history as one JSON array string in a ChatCacheStore entry keyed by the
 * client id. Writes serialize a whole list with Gson and overwrite the entry. Reads parse the
 * array with org.json, pick a message class from each element's integer messageType field, and let
 * Gson rebuild that class. Appending is a read-modify-write: addOneChatCache loads the current
 * list through getChatCache, adds one message at the end and stores the full list again.
 */
package com.dorrevex.library.chat.utils;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dorrevex.library.chat.entitys.AVIMSysMessage;
import com.dorrevex.library.chat.utils.cache.ChatCacheStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ChatCacheUtils {

    /**
     * Rewrites the whole list on every call, so three cached messages become four, with the new
     * one last. Elements that getChatCache cannot map to a class are missing from the list it
     * returns, so they drop out of the entry on rewrite. If opening the store throws IOException,
     * the error is printed and nothing is written.
     */
    public static void addOneChatCache(Context context, String clientId, AVIMTypedMessage msg) {
        List<AVIMTypedMessage> msgList = new ArrayList<AVIMTypedMessage>();
        if (getChatCache(context, clientId) != null) {
            msgList.addAll(getChatCache(context, clientId));
        }
        msgList.add(msg);
        ChatCacheStore cache = null;
        try {
            cache = new ChatCacheStore(context);
            Gson gson = new Gson();
            cache.put(clientId, gson.toJson(msgList));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<AVIMTypedMessage> getChatCache(Context context, String clientId) {
        // Stays null, meaning no cache, when the key has no entry, the entry is empty text, or the
        // array has no elements. Otherwise it holds only the elements whose type code matched a
        // branch below, in stored order.
        List<AVIMTypedMessage> msgList = null;
        ChatCacheStore cache = null;
        try {
            cache = new ChatCacheStore(context);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (cache.getAsString(clientId) != null) {// 能根据该键查到返回不为空的结果
            String jsonStr = cache.getAsString(clientId);
            if (jsonStr != null && jsonStr.length() >= 1) {// 数据不为null且至少有一条记录
                List<AVIMTypedMessage> parsedList = new ArrayList<AVIMTypedMessage>();
                JSONArray jsonArray = null;

                try {
                    jsonArray = NBSJSONArrayInstrumentation.init(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray.length() >= 1) {// 数据不为null且至少有一条记录
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject object = null;
                        try {
                            object = jsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A missing messageType leaves 0, which matches no branch, so that element
                        // is skipped.
                        int msgType = 0;
                        try {
                            msgType = object.getInt("messageType");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each branch turns the element back into JSON text and lets Gson bind it
                        // to the class in its TypeToken. A Gson parse failure in any branch except
                        // the image one propagates out of the method.
                        if (msgType == -1) {// 文本消息
                            parsedList.add(new Gson().fromJson(!(object instanceof JSONObject)?object.toString():NBSJSONObjectInstrumentation.toString((JSONObject) object), new TypeToken<AVIMTextMessage>() {
                            }.getType()));
                        } else if (msgType == -101) {// 系统消息
                            parsedList.add(new Gson().fromJson(!(object instanceof JSONObject)?object.toString():NBSJSONObjectInstrumentation.toString((JSONObject) object), new TypeToken<AVIMSysMessage>() {
                            }.getType()));
                        } else if (msgType == -3) {// 音频消息
                            parsedList.add(new Gson().fromJson(!(object instanceof JSONObject)?object.toString():NBSJSONObjectInstrumentation.toString((JSONObject) object), new TypeToken<AVIMAudioMessage>() {
                            }.getType()));
                        } else if (msgType == -2) {// 图片消息
                            // Only this branch catches parse failures, so a malformed image
                            // element is skipped silently while the rest of the list still loads.
                            try {
                                parsedList.add(new Gson().fromJson(!(object instanceof JSONObject)?object.toString():NBSJSONObjectInstrumentation.toString((JSONObject) object), new TypeToken<AVIMImageMessage>() {
                                }.getType()));
                            } catch (Exception e) {

                            }
                        } else if (msgType == -5){// 位置消息
                            parsedList.add(new Gson().fromJson(!(object instanceof JSONObject)?object.toString():NBSJSONObjectInstrumentation.toString((JSONObject) object), new TypeToken<AVIMLocationMessage>() {
                            }.getType()));
                        }
                    }
                    msgList = parsedList;
                }
            }
        }
        return msgList;
    }

    /**
     * Returns the same object cast to AVIMTextMessage when its type code is -1, and null for every
     * other type, so callers must handle null for non-text messages.
     */
    public static AVIMTypedMessage getMessageType(AVIMTypedMessage msg) {
        int msgType = msg.getMessageType();
        AVIMTypedMessage message = null;
        if (msgType == -1) {// 文本消息
            message = (AVIMTextMessage) msg;
        }
        return message;
    }

    /**
     * Overwrites the client's entry with the given list in one write, unlike addOneChatCache,
     * which appends. An empty list is stored as an empty array, and getChatCache reads that back
     * as null.
     */
    public static void setChatCache(Context context, String clientId, List<AVIMMessage> msgList) {

        ChatCacheStore cache = null;
        try {
            cache = new ChatCacheStore(context);
            Gson gson = new Gson();
            cache.put(clientId, gson.toJson(msgList));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
