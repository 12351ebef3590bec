/*
 * Wraps the teacher homework endpoints: each request method reads the stored login, builds a JSON
 * body with userid, clienttype and code plus its own fields, and passes it to the inherited
 * onRequestPost together with an anonymous JsonResponseListener. That listener's
 * onSuccessfulResponse turns the reply into entities or a RequestMessage and hands it, with the
 * caller's tag, to the ResponseListener it receives, so callers can match replies to requests.
 * uploadFiles differs: it posts a multipart form through OkHttpUtils directly and reports to the
 * caller's own Callback.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.ClassEntity;
import com.dorrevex.dc.teacher.entity.HomeworkEntity;
import com.dorrevex.dc.teacher.entity.HomeworkPeoplesEntity;
import com.dorrevex.dc.teacher.entity.HomeworkStateEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.ParseText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkService extends BaseService2 {

    public HomeworkService(Context context) {
        super(context);
    }

    /**
     * 发布作业时获取班级列表
     */
    public void getClsStudents(final Object tag) {
        // Only the body building sits in the try: if a put throws, the stack trace is printed and
        // onRequestPost is never reached, so no request is sent for this tag.
        try {
            LoginEntity loginEntity = LoginEntity.getLoginResult();
            JSONObject objectBody = new JSONObject();
            objectBody.put("userid", loginEntity.userid);
            objectBody.put("clienttype", CLIENT_TYPE);
            objectBody.put("code", loginEntity.validateCode);

            onRequestPost("teacher/homework/getClass.json", tag, objectBody, new JsonResponseListener(tag) {

                @Override
                void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                    ArrayList<ClassEntity> list = new ArrayList<>();
                    // Each entry of "bjlist" becomes a ClassEntity in order, and an empty array
                    // yields an empty list. getJSONArray throws JSONException if the key is
                    // missing or is not an array, and that exception leaves this override instead
                    // of a list being delivered.
                    JSONArray array = response.getJSONArray("bjlist");
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        ClassEntity entity = ParseText.getInstance(ClassEntity.class, object);
                        list.add(entity);
                    }
                    responseListener.onResponseResultArray(tag, list);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取作业详情
     */
    public void getHomeworkContent(final Object tag, String homeworkId) {
        try {
            LoginEntity loginEntity = LoginEntity.getLoginResult();
            JSONObject objectBody = new JSONObject();
            objectBody.put("userid", loginEntity.userid);
            objectBody.put("clienttype", CLIENT_TYPE);
            objectBody.put("code", loginEntity.validateCode);
            objectBody.put("id", homeworkId);

            onRequestPost("teacher/homework/getById.json", tag, objectBody, new JsonResponseListener(tag) {

                @Override
                void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                    // The entity comes from the nested "homework" object. It is delivered only
                    // when ParseText returns a HomeworkEntity, so a null or other result means the
                    // listener is not called.
                    Object object = ParseText.getInstance(HomeworkEntity.class, response.getJSONObject("homework"));
                    if (object instanceof HomeworkEntity) {
                        responseListener.onResponseResult(tag, object);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取作业列表
     */
    public void getHomeworkList(final Object tag, int page, int state) {
        try {
            LoginEntity loginEntity = LoginEntity.getLoginResult();
            JSONObject objectBody = new JSONObject();
            objectBody.put("userid", loginEntity.userid);
            objectBody.put("clienttype", CLIENT_TYPE);
            objectBody.put("code", loginEntity.validateCode);
            // The page and state go to the server as given, while the page size is fixed at 15
            // entries per request.
            objectBody.put("page", page);
            objectBody.put("pagesize", 15);
            objectBody.put("state", state);

            onRequestPost("teacher/homework/teacherHomeworklist.json", tag, objectBody, new JsonResponseListener(tag) {

                @Override
                void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                    ArrayList<HomeworkEntity> list = new ArrayList<>();
                    JSONArray array = response.getJSONArray("homeworks");
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Entries are added exactly as ParseText returns them, without the null
                        // check that NewsService.getNewsList applies.
                        HomeworkEntity entity = ParseText.getInstance(HomeworkEntity.class, object);
                        list.add(entity);
                    }
                    responseListener.onResponseResultArray(tag, list);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取作业状态
     */
    public void getHomeworkState(final Object tag, String homeworkId) {
        try {
            LoginEntity loginEntity = LoginEntity.getLoginResult();
            JSONObject objectBody = new JSONObject();
            objectBody.put("userid", loginEntity.userid);
            objectBody.put("clienttype", CLIENT_TYPE);
            objectBody.put("code", loginEntity.validateCode);
            objectBody.put("id", homeworkId);

            onRequestPost("teacher/homework/getStudents.json", tag, objectBody, new JsonResponseListener(tag) {

                @Override
                void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                    // Unlike getHomeworkContent, this parses the whole reply object rather than a
                    // nested key, so HomeworkStateEntity is filled from the top-level reply
                    // fields.
                    Object object = ParseText.getInstance(HomeworkStateEntity.class, response);
                    if (object instanceof HomeworkStateEntity) {
                        responseListener.onResponseResult(tag, object);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对作业评分
     */
    public void submitEvaluate(final Object tag, String homeworkId, String studentId, int evaluate) {
        try {
            LoginEntity loginEntity = LoginEntity.getLoginResult();
            JSONObject objectBody = new JSONObject();
            objectBody.put("userid", loginEntity.userid);
            objectBody.put("clienttype", CLIENT_TYPE);
            objectBody.put("code", loginEntity.validateCode);
            // This endpoint names the homework "hid" and the student "sid" rather than "id", and
            // evaluate is sent as the integer given.
            objectBody.put("hid", homeworkId);
            objectBody.put("sid", studentId);
            objectBody.put("evaluate", evaluate);

            onRequestPost("teacher/homework/evaluate.json", tag, objectBody, new JsonResponseListener(tag) {

                @Override
                void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                    // The reply body is not read, and every call to this override is reported as
                    // SUCCESSFUL.
                    responseListener.onResponseComplete(tag, new RequestMessage(RequestMessage.MessageCode.SUCCESSFUL));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新作业
     */
    public void submitNewHomework(final Object tag, HomeworkEntity homeworkEntity, int state, ArrayList<String> classNums) {
        try {
            LoginEntity loginEntity = LoginEntity.getLoginResult();
            JSONObject objectBody = new JSONObject();
            objectBody.put("userid", loginEntity.userid);
            objectBody.put("clienttype", CLIENT_TYPE);
            objectBody.put("code", loginEntity.validateCode);
            // A null id is sent as an empty string because JSONObject.put with a null value
            // removes the key instead of storing it.
            objectBody.put("id", homeworkEntity.id == null ? "" : homeworkEntity.id);
            objectBody.put("content", homeworkEntity.content);
            objectBody.put("finaltime", homeworkEntity.validityPeriod);
            // The class numbers become a JSON array of strings in list order, and status carries
            // the state argument.
            objectBody.put("clsnumbers", new JSONArray(classNums));
            objectBody.put("status", state);

            onRequestPost("teacher/homework/saveOrUpdate.json", tag, objectBody, new JsonResponseListener(tag) {

                @Override
                void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                    // The id returned by the server is carried back in the RequestMessage, and
                    // getString throws JSONException if "id" is absent.
                    responseListener.onResponseComplete(tag, new RequestMessage(response.getString("id"), RequestMessage.MessageCode.SUCCESSFUL));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交推荐
     */
    public void submitRecommends(final Object tag, String homeworkId, List<HomeworkPeoplesEntity> list) {
        try {
            LoginEntity loginEntity = LoginEntity.getLoginResult();
            JSONObject objectBody = new JSONObject();
            objectBody.put("userid", loginEntity.userid);
            objectBody.put("clienttype", CLIENT_TYPE);
            objectBody.put("code", loginEntity.validateCode);
            objectBody.put("hid", homeworkId);

            // Only students whose recommendState is 1 are sent, so every entry carries
            // recommendstate 1. index counts only the entries added, which keeps positions
            // contiguous: states [1, 0, 1] give two objects at positions 0 and 1. If none qualify,
            // an empty "recommends" array is still posted.
            JSONArray array = new JSONArray();
            int index = 0;
            for (HomeworkPeoplesEntity entity : list) {
                if (entity.recommendState == 1) {
                    JSONObject object = new JSONObject();
                    object.put("uid", entity.studentId);
                    object.put("recommendstate", entity.recommendState);
                    array.put(index, object);
                    index++;
                }
            }
            objectBody.put("recommends", array);
            onRequestPost("teacher/homework/recommends.json", tag, objectBody, new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject response) throws JSONException {
                    responseListener.onResponseComplete(tag, new RequestMessage(RequestMessage.MessageCode.SUCCESSFUL));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传作业文件
     */
    public void uploadFiles(ArrayList<String> filePath, String id, com.zhy.http.okhttp.callback.Callback callback) {
        // This bypasses onRequestPost and the JSON body: fields go as form parameters, all of them
        // strings, which is why CLIENT_TYPE is converted with String.valueOf.
        com.zhy.http.okhttp.builder.PostFormBuilder formBuilder = com.zhy.http.okhttp.OkHttpUtils.post();
        LoginEntity loginResult = LoginEntity.getLoginResult();
        // The username is sent under both "username" and "userAccount".
        formBuilder.addParams("username", loginResult.username);
        formBuilder.addParams("userAccount", loginResult.username);
        formBuilder.addParams("code", loginResult.validateCode);
        formBuilder.addParams("unitid", loginResult.unitId);
        formBuilder.addParams("userid", loginResult.userid);
        formBuilder.addParams("unitname", loginResult.unitName);
        formBuilder.addParams("clienttype", String.valueOf(CLIENT_TYPE));
        formBuilder.addParams("id", id);

        // Each existing path is attached under the same form field "file" with its own file name.
        // Paths that don't exist are skipped without notice, and if none exist the form is still
        // posted with only the parameters.
        for(String path : filePath) {
            File file = new File(path);
            if(file.exists()) {
                formBuilder.addFile("file", file.getName(), file);
            }
        }
        String url = getRequestUrl("/student/homework/uploadHomework.json");
        formBuilder.url(url);

        com.zhy.http.okhttp.request.RequestCall requestCall = formBuilder.build();
        // The connection timeout is set to 120000 ms, which is two minutes. The outcome goes only
        // to the given callback, not to a ResponseListener.
        requestCall.connTimeOut(120000L);
        requestCall.execute(callback);
    }
}
