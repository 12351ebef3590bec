/*
 * Models one subject evaluation: a header item, the list of scoring projects, and groups that each
 * hold per-project results and their selected projects. Every value is a String, including scores
 * and score limits, so arithmetic needs parsing first. The four nested types are non-static inner
 * classes, so creating one in code needs an enclosing SubjectEvaluateEntity instance.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class SubjectEvaluateEntity implements Serializable {
    /**
     * The field has the same name as its lowercase type item. Within this class, item in a type
     * position means the class; anywhere else it means the field.
     */
    public item item;
    public List<project> projectList;
    public List<group> groupList;

    public class item implements Serializable {
        public String id;
        public String xnxqId;
        public String xnxqName;
        public String subjectDm;
        public String subjectName;
        public String njdm;
        public String njmc;
        public String classBh;
        public String className;
        public String xsGroupName;
        public String weekDayXh;
        public String addUserId;
        public String addUserName;
        public String evaluateType;
        public String sectionDm;
        public String addDate;
        public String addDateD;
        public String addTime;
        public String score;
        public String status;
        public String shUserId;
        public String shUserName;
        public String shTime;
        public String shRemark;
        public String dfqj;
        public String projectName;
        public String bjmc;
    }

    public class project implements Serializable {
        public String id;
        public String xmmc;
        public String description;
        public String userSubject;
        public String userSubjectName;
        public String lx;
        public String minScore;
        public String maxScore;
        public String defaultScore;
        public String cx;
        public String sfqy;
        public String tbdz;
        public String addTime;
        public String addUserId;
    }

    public class group implements Serializable {
        public String id;
        public String groupCx;
        public String groupName;
        public List<result> resultList;
        /**
         * Reuses the project type, so each entry has the same fields as the entries in
         * projectList.
         */
        public List<project> selectProject;
    }

    /**
     * Each result carries projectId and projectName as plain strings, not a reference to a project
     * object.
     */
    public class result implements Serializable {
        public String projectId;
        public String projectName;
        public String resultId;
        public String score;
    }
}
