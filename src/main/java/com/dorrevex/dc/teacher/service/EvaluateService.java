/*
 * Posts evaluation requests for the signed-in teacher and returns parsed results through the
 * response listener for each tag. Each method builds a JSONObject with the current userid,
 * CLIENT_TYPE and validation code, adds the project, paging or status fields it needs, and sends
 * it with onRequestPost to a relative path. In the JsonResponseListener, list endpoints read a
 * "contents" array into entities for onResponseResultArray, while single-result endpoints read a
 * "content" object for onResponseResult. No fields are kept between calls, and the login result is
 * read again on every request.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.action.EvaluateManagerActivity;
import com.dorrevex.dc.teacher.entity.EvaluateEntity;
import com.dorrevex.dc.teacher.entity.EvaluateObjEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合评议数据操作
 */
public class EvaluateService extends BaseService2 {

    public EvaluateService(Context context) {
        super(context);
    }

    //获取评议工作列表
    public void getEvaluateList(Object tag, int userType) {
        String requestPath;
        JSONObject jsonPost;

        // A JSONException while building the body is only printed, so no request is sent and the
        // listener for tag is never called.
        try {
            // The login result is fetched on every call, so the user id and code sent are whatever
            // it holds at that moment.
            LoginEntity entity = LoginEntity.getLoginResult();
            jsonPost = new JSONObject();
            jsonPost.put("userid", entity.userid);
            jsonPost.put("clienttype", CLIENT_TYPE);
            // The login's validateCode is sent under the key code, next to userid and the client
            // type.
            jsonPost.put("code", entity.validateCode);

            requestPath = "mobile/teacher/evaluation/projectlist.json";

            onRequestPost(requestPath, tag, jsonPost, new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                    // Each element of contents becomes one EvaluateEntity in array order; an empty
                    // array yields an empty list, and a missing contents key makes getJSONArray
                    // throw a JSONException out of this method.
                    ArrayList<EvaluateEntity> evaluateList = new ArrayList<>();
                    JSONArray array = json.getJSONArray("contents");
                    int l = array.length();
                    for (int i = 0; i < l; i++) {
                        evaluateList.add(ParseText.getInstance(EvaluateEntity.class, array.getJSONObject(i)));
                    }

                    // List results go through onResponseResultArray rather than onResponseResult.
                    listener.onResponseResultArray(tag, evaluateList);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //根据不同工作获取下一个被操作对象信息
    public void getEvaluateNextTeacher(Object tag, String projectId) {
        String requestPath;
        JSONObject jsonPost;

        // As in getEvaluateList, a JSONException while building the body is only printed, so no
        // request goes out and the listener gets no call.
        try {
            LoginEntity entity = LoginEntity.getLoginResult();
            jsonPost = new JSONObject();
            jsonPost.put("userid", entity.userid);
            jsonPost.put("clienttype", CLIENT_TYPE);
            jsonPost.put("code", entity.validateCode);
            jsonPost.put("projecttypeid", projectId);

            requestPath = "mobile/teacher/evaluation/nextteacherinfo.json";

            onRequestPost(requestPath, tag, jsonPost, new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                    EvaluateObjEntity next;
                    // The next object is read from a single content object rather than an array,
                    // and getJSONObject throws if that key is absent.
                    JSONObject content = json.getJSONObject("content");
                    next = ParseText.getInstance(EvaluateObjEntity.class, content);

                    listener.onResponseResult(tag, next);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取不同工作下的所有被操作对象
    public void getEvaluateObjsList(Object tag, int page, String projectId, int status) {
        String requestPath;
        JSONObject jsonPost;

        try {
            LoginEntity entity = LoginEntity.getLoginResult();
            jsonPost = new JSONObject();
            jsonPost.put("userid", entity.userid);
            jsonPost.put("clienttype", CLIENT_TYPE);
            jsonPost.put("code", entity.validateCode);
            jsonPost.put("projecttypeid", projectId);
            // status and page are sent as given, while pagesize, spelled in lower case here, is
            // fixed at 15, unlike the pageSize key that ClassService2 sends.
            jsonPost.put("status", status);
            jsonPost.put("page", page);
            jsonPost.put("pagesize", 15);

            requestPath = "mobile/teacher/evaluation/projectuserlist.json";

            onRequestPost(requestPath, tag, jsonPost, new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                    ArrayList<EvaluateObjEntity> resultList = new ArrayList<>();
                    JSONArray array = json.getJSONArray("contents");
                    int l = array.length();
                    for (int i = 0; i < l; i++) {
                        // Each contents element is parsed into an EvaluateObjEntity in order, so
                        // an empty array gives an empty list.
                        resultList.add(ParseText.getInstance(EvaluateObjEntity.class, array.getJSONObject(i)));
                    }

                    listener.onResponseResultArray(tag, resultList);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //根据工作id获取所有被操作对象的操作进度
    public void getProjectUserCount(Object tag, String projectId) {
        String requestPath;
        JSONObject jsonPost;

        try {
            LoginEntity entity = LoginEntity.getLoginResult();
            jsonPost = new JSONObject();
            jsonPost.put("userid", entity.userid);
            jsonPost.put("clienttype", CLIENT_TYPE);
            jsonPost.put("code", entity.validateCode);
            jsonPost.put("projecttypeid", projectId);

            requestPath = "mobile/teacher/evaluation/projectuserstatus.json";

            onRequestPost(requestPath, tag, jsonPost, new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                    // ProjectUsers is a type nested in EvaluateManagerActivity, so this service's
                    // result type depends on that activity class.
                    EvaluateManagerActivity.ProjectUsers users;
                    JSONObject content = json.getJSONObject("content");
                    users = ParseText.getInstance(EvaluateManagerActivity.ProjectUsers.class, content);

                    listener.onResponseResult(tag, users);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
