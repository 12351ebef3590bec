/*
 * Requests single news items, news lists and replies from the mobile news endpoints. Each method
 * fills a ParamsBuilder from the inherited createParamsBuilder, adds its own fields, posts it with
 * onRequestPost, and parses the reply in an anonymous JsonResponseListener. That listener passes
 * its result, with the caller's tag, to the ResponseListener it receives. Unlike HomeworkService,
 * no JSONException handling wraps the body building here.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.NewsEntity;
import com.dorrevex.dc.teacher.entity.ReplyEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsService extends BaseService2{

    public NewsService(Context context) {
        super(context);
    }

    public void getNewsContent(final Object tag, String id) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", id);
        onRequestPost("mobile/news/getbyid.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                // The item is parsed from the nested "news" object, and a null ParseText result
                // sends nothing to the listener.
                Object instance = ParseText.getInstance(NewsEntity.class, response.getJSONObject("news"));
                if(instance != null) {
                    NewsEntity newsEntity = (NewsEntity)instance;
                    responseListener.onResponseResult(tag, newsEntity);
                }
            }
        });
    }


    public void getNewsList(final Object tag, int page) {
        // The page goes in through the createParamsBuilder overload that takes a page, rather than
        // through addParam.
        ParamsBuilder builder = createParamsBuilder(page);
        onRequestPost("mobile/news/list.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                ArrayList<NewsEntity> list = new ArrayList<>();
                JSONArray array = response.getJSONArray("news");
                int size = array.length();
                // Null parse results are dropped, so the delivered list can be shorter than the
                // "news" array. An empty array gives an empty list.
                for(int i = 0; i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    Object instance = ParseText.getInstance(NewsEntity.class, object);
                    if(instance != null) {
                        NewsEntity newsEntity = (NewsEntity)instance;
                        list.add(newsEntity);
                    }
                }
                responseListener.onResponseResultArray(tag, list);
            }
        });
    }

    public void replyNews(final Object tag, String id, String replyText) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("content", replyText);
        builder.addParam("id", id);
        onRequestPost("mobile/news/reply.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                // The new reply comes back under "adviceReply" and is delivered as a ReplyEntity,
                // and a null parse result is dropped.
                Object instance = ParseText.getInstance(ReplyEntity.class, response.getJSONObject("adviceReply"));
                if(instance != null) {
                    ReplyEntity replyEntity = (ReplyEntity)instance;
                    responseListener.onResponseResult(tag, replyEntity);
                }
            }
        });
    }
}
