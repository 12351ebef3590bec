/*
 * Sends card requests: card detail, paged trade records and trade statistics, each posted with a
 * listener that parses the reply and calls back with the same tag. The detail and records methods
 * without an id read xsid from the current login result. The statistics method without an id sends
 * an empty xsid. The overloads taking xsid send it as given.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.LoginEntity;

public class StudentCardService extends BaseService2 {
    public StudentCardService(Context context) {
        super(context);
    }

    public void getStudentCardInfo(Object tag) {
        // The login result is read on each call, so the id sent is whichever user is logged in at
        // that moment.
        LoginEntity loginResult = LoginEntity.getLoginResult();
        BaseService.ParamsBuilder pb = createParamsBuilder();
        pb.addParam("xsid", loginResult.userid);
        onRequestPost("mobile/cardRec/getCardDetail.json", tag, pb.build(), new StudentCardInfoListener(this, tag));
    }


    /**
     * Arguments map to keys as pages to "page", count to "pagesize" and dd to "type". For example,
     * time "t", dd=1, pages=2, count=20 sends time=t, page=2, pagesize=20, type=1.
     */
    public void getStudentCardRecords(Object tag, String time, int dd, int pages, int count) {
        LoginEntity loginResult = LoginEntity.getLoginResult();
        BaseService.ParamsBuilder pb = createParamsBuilder();
        pb.addParam("xsid", loginResult.userid);
        pb.addParam("time", time);
        pb.addParam("page", pages);
        pb.addParam("pagesize", count);
        pb.addParam("type", dd);
        onRequestPost("mobile/cardRec/getTradeDetail.json", tag, pb.build(), new StudentCardRecordsListener(this, tag));
    }


    /**
     * Unlike the other id-less methods, this one does not consult the login result and sends xsid
     * as an empty string.
     */
    public void getStudentCardStatistics(Object tag) {
        BaseService.ParamsBuilder pb = createParamsBuilder();
        pb.addParam("xsid", "");
        onRequestPost("mobile/cardRec/getTradeTj.json", tag, pb.build(), new StudentStatisticsListener(this, tag));
    }

    /**
     * The same three calls for a chosen student (xsid = the student's id), as the one-card screen
     * sends them once a student is picked.
     */
    public void getStudentCardInfo(Object tag, String xsid) {
        BaseService.ParamsBuilder pb = createParamsBuilder();
        pb.addParam("xsid", xsid);
        onRequestPost("mobile/cardRec/getCardDetail.json", tag, pb.build(), new StudentCardInfoListener(this, tag));
    }

    /**
     * This uses the same key mapping as the login-based overload, so page, pagesize and type are
     * filled identically and only the source of xsid differs.
     */
    public void getStudentCardRecords(Object tag, String xsid, String time, int dd, int pages, int count) {
        BaseService.ParamsBuilder pb = createParamsBuilder();
        pb.addParam("xsid", xsid);
        pb.addParam("time", time);
        pb.addParam("page", pages);
        pb.addParam("pagesize", count);
        pb.addParam("type", dd);
        onRequestPost("mobile/cardRec/getTradeDetail.json", tag, pb.build(), new StudentCardRecordsListener(this, tag));
    }

    public void getStudentCardStatistics(Object tag, String xsid) {
        BaseService.ParamsBuilder pb = createParamsBuilder();
        pb.addParam("xsid", xsid);
        onRequestPost("mobile/cardRec/getTradeTj.json", tag, pb.build(), new StudentStatisticsListener(this, tag));
    }
}
