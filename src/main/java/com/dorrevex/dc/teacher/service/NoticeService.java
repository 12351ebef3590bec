package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.NoticeEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * School notices. The notice list is asked for like the news list (NewsService.getNewsList): POST
 * mobile/notice/list.json with the login and the page, the notices in the answer's "notices" array.
 */
public class NoticeService extends BaseService2 {

    public NoticeService(Context context) {
        super(context);
    }

    /**
     * One page of notices, newest first, to onResponseResultArray.
     */
    public void getNoticeLists(final Object tag, int page) {
        ParamsBuilder builder = createParamsBuilder(page);
        onRequestPost("mobile/notice/list.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                ArrayList<NoticeEntity> list = new ArrayList<NoticeEntity>();
                JSONArray array = response.getJSONArray("notices");
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    NoticeEntity entity = ParseText.getInstance(NoticeEntity.class, array.getJSONObject(i));
                    if (entity != null) {
                        list.add(entity);
                    }
                }
                listener.onResponseResultArray(tag, list);
            }
        });
    }

    /**
     * One notice with its content, attachments and replies, to onResponseResult. Asked like the
     * news item (NewsService.getNewsContent): POST mobile/notice/getbyid.json with the login and
     * the notice id, the notice in the answer's "notice" object. The server counts the notice as
     * read by this user.
     */
    public void getNoticeContent(final Object tag, String id) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", id);
        onRequestPost("mobile/notice/getbyid.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                NoticeEntity entity = ParseText.getInstance(NoticeEntity.class, response.getJSONObject("notice"));
                if (entity != null) {
                    listener.onResponseResult(tag, entity);
                }
            }
        });
    }
}
