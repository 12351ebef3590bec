/*
 * Wraps the teacher-side leave endpoints: listing submitted leave notes, leave types and students,
 * fetching one note, submitting a note and approving one. Each method fills a
 * BaseService.ParamsBuilder, posts it to a fixed service path through onRequestPost, and passes an
 * anonymous JsonResponseListener bound to the same request tag. That listener's
 * onSuccessfulResponse turns the JSON reply into entities via ParseText, or into a SUCCESSFUL
 * RequestMessage, and hands the result to the caller's ResponseListener under the original tag.
 * The student list is also grouped and sorted by the first letter of xmpy before delivery.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevex.dc.teacher.entity.StudentEntity;
import com.dorrevex.dc.teacher.entity.StudentLeaveEntity;
import com.dorrevex.dc.teacher.entity.StudentLeaveType;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生请假管理类
 * 
 */
public class AskLeaveService extends BaseService2 {
    public AskLeaveService(final Context context) {
        super(context);
    }

    /**
     * 提交给学校的请假列表
     * 
     * @param requestTag
     * @param showAll
     *            是否显示全部假条
     * @param page
     *            页码
     */
    public void getStudentAskLeaveList(final Object requestTag, final boolean showAll, final int page) {
        final String service_name = "mobile/teacher/qjlist.json";
        final BaseService.ParamsBuilder paramsBuilder = createParamsBuilder(page);
        // The page number is handed to createParamsBuilder(page); when showAll is false, status=0
        // is added so only notes awaiting review are requested, otherwise no status filter is
        // sent.
        if (!showAll) {
            paramsBuilder.addParam("status", 0);// 是否查询待审核
        }
        onRequestPost(service_name, requestTag,
                paramsBuilder.build(), new JsonResponseListener(requestTag) {

                    @Override
                    void onSuccessfulResponse(final BaseService.ResponseListener listener, final Object tag,
                            final JSONObject jsonData)
                            throws JSONException {
                        // Each element of the "data" array becomes one StudentLeaveEntity in reply
                        // order; an empty array gives an empty list, and a missing or non-array
                        // "data" throws JSONException out of this callback.
                        final ArrayList<StudentLeaveEntity> askleaves = new ArrayList<StudentLeaveEntity>();
                        final JSONArray jsonArray = jsonData.getJSONArray("data");
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            final JSONObject json_askleave = jsonArray.getJSONObject(i);
                            askleaves.add(ParseText.getInstance(StudentLeaveEntity.class,
                                    json_askleave));
                        }
                        // The result goes back under the original tag so the caller can match the
                        // reply to its request.
                        listener.onResponseResultArray(tag, askleaves);
                    }
                });
    }

    /**
     * 获取假条类型列表
     * 
     * @param requestTag
     */
    public void getTypes(final Object requestTag) {
        final String service_name = "mobile/teacher/qjlb.json";
        final BaseService.ParamsBuilder paramsBuilder = createParamsBuilder();
        onRequestPost(service_name, requestTag,
                paramsBuilder.build(), new JsonResponseListener(requestTag) {

                    @Override
                    void onSuccessfulResponse(final BaseService.ResponseListener listener, final Object tag,
                            final JSONObject jsonData) throws JSONException {
                        // Parsed the same way as the leave list, one StudentLeaveType per element
                        // of "data", in reply order.
                        final ArrayList<StudentLeaveType> leavetypes = new ArrayList<StudentLeaveType>();
                        final JSONArray jsonArray = jsonData.getJSONArray("data");
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            final JSONObject json_leavetype = jsonArray.getJSONObject(i);
                            leavetypes.add(ParseText.getInstance(StudentLeaveType.class,
                                    json_leavetype));
                        }
                        listener.onResponseResultArray(tag, leavetypes);
                    }
                });
    }

    /**
     * 添加学生假条
     * 
     * @param requestTag
     * @param startTime
     * @param endTime
     * @param startSd
     *            上下午
     * @param endSd
     *            上下午
     * @param reason
     *            请假理由
     * @param student_id
     * @param reason_type
     * @param parent_jhrlb
     *            家长类型
     * @param parent_name
     * @param telephone
     */
    public void submitLeave(final Object requestTag, final CharSequence startTime,
            final CharSequence endTime, final CharSequence startSd, final CharSequence endSd,
            final CharSequence reason, final String student_id,
            final CharSequence reason_type, final CharSequence parent_jhrlb,
            final CharSequence parent_name, final CharSequence telephone) {
        final String service_name = "mobile/teacher/addOrUpdateXsQj.json";
        final BaseService.ParamsBuilder paramsBuilder = createParamsBuilder();
        // The CharSequence fields go to addParam as given; only the student id is converted before
        // sending.
        paramsBuilder.addParam("starttime", startTime);
        paramsBuilder.addParam("endtime", endTime);
        paramsBuilder.addParam("startsd", startSd);
        paramsBuilder.addParam("endsd", endSd);
        paramsBuilder.addParam("content", reason);
        // student_id must be a decimal integer string: Integer.valueOf throws
        // NumberFormatException on null or non-numeric text, before any request is made.
        paramsBuilder.addParam("xsid", Integer.valueOf(student_id));
        paramsBuilder.addParam("qjlb", reason_type);
        paramsBuilder.addParam("parent_jhrlb", parent_jhrlb);
        paramsBuilder.addParam("xm", parent_name);
        paramsBuilder.addParam("tel", telephone);
        onRequestPost(service_name, requestTag, paramsBuilder.build(), new JsonResponseListener(
                requestTag) {

            @Override
            void onSuccessfulResponse(final BaseService.ResponseListener listener, final Object tag,
                    final JSONObject jsonData) throws JSONException {
                // The reply body is not read; success is reported as a RequestMessage with code
                // SUCCESSFUL and the default message.
                listener.onResponseComplete(tag, new RequestMessage(
                        RequestMessage.MessageCode.SUCCESSFUL));
            }
        });
    }

    /**
     * 根据ID获取学生假条详细信息
     * 
     * @param requestTag
     * @param id
     *            假条id
     */
    public void getAskLeaveDetail(final Object requestTag, final String id) {
        final String serviceName = "mobile/parent/getQjById.json";
        final BaseService.ParamsBuilder paramsBuilder = createParamsBuilder();
        paramsBuilder.addParam("id", id);
        onRequestPost(serviceName, requestTag, paramsBuilder.build(),
                new JsonResponseListener(requestTag) {

                    @Override
                    void onSuccessfulResponse(final BaseService.ResponseListener listener, final Object tag,
                            final JSONObject jsonData) throws JSONException {
                        final JSONObject jsonObject = jsonData.getJSONObject("data");
                        // The single object under "data" becomes one entity, delivered through
                        // onResponseResult rather than the array callback.
                        listener.onResponseResult(tag, ParseText.getInstance(StudentLeaveEntity.class,
                                jsonObject));
                    }
                });
    }

    /**
     * 获得所有学生列表
     * 
     * @param requestTag
     */
    public void getStudents(final Object requestTag) {
        final String serviceName = "mobile/teacher/xslist.json";
        onRequestPost(serviceName, requestTag, createParamsBuilder().build(), new JsonResponseListener(
                requestTag) {

            @Override
            void onSuccessfulResponse(final BaseService.ResponseListener listener, final Object tag,
                    final JSONObject jsonData) throws JSONException {
                // Builds one mixed list of student rows (type 0) and letter header rows (type 1),
                // so a list view can show students grouped under their initial.
                final ArrayList<StudentEntity> students = new ArrayList<StudentEntity>();
                List<String> xmpys = new ArrayList<String>();
                final JSONArray jsonArray = jsonData.getJSONArray("data");
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StudentEntity studentEntity = ParseText.getInstance(StudentEntity.class,
                            jsonObject);

                    String xmpy = studentEntity.xmpy;
                    // Only a non-empty xmpy yields a header letter; e.g. "zhang" gives "Z", and a
                    // later "zhou" adds nothing since "Z" is already in xmpys.
                    if (!TextUtils.isEmpty(xmpy)) {
                        xmpy = xmpy.substring(0, 1).toUpperCase();
                        if (!xmpys.contains(xmpy)) {
                            xmpys.add(xmpy);
                        }
                    }
                    // 普通学生条目
                    studentEntity.type = 0;
                    students.add(studentEntity);
                }
                // Each distinct letter becomes a header entity holding only that letter in xmpy.
                for (String xmpy : xmpys) {
                    StudentEntity studentEntity = new StudentEntity();
                    studentEntity.xmpy = xmpy;
                    // 首字母分组标题
                    studentEntity.type = 1;
                    students.add(studentEntity);
                }
                // Sorting by upper-cased xmpy puts each header right before its group: "Z" sorts
                // before "ZHANG" because a prefix compares lower. Collections.sort is stable, so
                // ties such as "LI" and "li" keep their insertion order.
                Collections.sort(students, new Comparator<StudentEntity>() {

                    @Override
                    public int compare(StudentEntity lhs,
                            StudentEntity rhs) {
                        String xmpy1 = lhs.xmpy;
                        String xmpy2 = rhs.xmpy;
                        // Entries with a null xmpy sort after all others; an empty xmpy is not
                        // null and sorts before "A".
                        if (xmpy1 == null) {
                            return xmpy2 == null ? 0 : 1;
                        }
                        if (xmpy2 == null) {
                            return -1;
                        }
                        xmpy1 = xmpy1.toUpperCase();
                        xmpy2 = xmpy2.toUpperCase();
                        return xmpy1.compareTo(xmpy2);
                    }
                });
                listener.onResponseResultArray(tag, students);
            }
        });
    }

    /**
     * 老师对请假进行审批
     * 
     * @param requestTag
     * @param id
     *            假条ID
     * @param status
     *            审批状态
     * @param opinion
     *            理由
     */
    public void onSubmitCheck(Object requestTag, String id, int status, CharSequence opinion) {
        final String serviceName = "mobile/teacher/shqj.json";
        final BaseService.ParamsBuilder paramsBuilder = createParamsBuilder();
        paramsBuilder.addParam("id", id);
        // The status value and the opinion (sent as "cause") pass through unchanged; operType is
        // fixed to "sh" for teacher approval.
        paramsBuilder.addParam("status", status);
        paramsBuilder.addParam("cause", opinion);
        paramsBuilder.addParam("operType", "sh");// 老师审批
        onRequestPost(serviceName, requestTag, paramsBuilder.build(),
                new JsonResponseListener(requestTag) {

                    @Override
                    void onSuccessfulResponse(final BaseService.ResponseListener listener, final Object tag,
                            final JSONObject jsonData) throws JSONException {
                        // As in submitLeave, the reply body is ignored and only a SUCCESSFUL
                        // message is reported.
                        listener.onResponseComplete(tag, new RequestMessage(
                                RequestMessage.MessageCode.SUCCESSFUL));
                    }
                });
    }
}
