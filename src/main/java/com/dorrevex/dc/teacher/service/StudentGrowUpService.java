/*
 * Requests the class list and paged student lists. Each post is paired with a listener that parses
 * the whole body into one entity and skips the callback when parsing yields null.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

public class StudentGrowUpService extends BaseService2 {
    public StudentGrowUpService(Context context) {
        super(context);
    }

    public void getClassesList(Object tag) {
        // 请求所有教学班信息
        onRequestPost("/mobile/studentArchives/bjxxList.json", tag, createParamsBuilder().build(), new ClassesListListener(this, tag));
    }

    public void getStudentsList(Object tag, int page, String bh, String njdm, String keyword) {
        // The page number goes to createParamsBuilder(page) rather than being added as a parameter
        // here, and the page size is fixed at 15 on every call.
        BaseService.ParamsBuilder pb = createParamsBuilder(page);
        pb.addParam("pageSize", 15);
        pb.addParam("bh", bh);
        pb.addParam("njdm", njdm);
        pb.addParam("keyword", keyword);
        onRequestPost("/mobile/studentArchives/studentList.json", tag, pb.build(), new StudentsListListener(this, tag));
    }
}
