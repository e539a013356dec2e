/*
 * Holds one education entry: degree, major, school begin and end, school name and school avatar.
 * All are strings, so the begin and end values are kept as text, not as date types.
 */
package com.lorvoza.app.entity;

public class PersonInfoEducationData  extends BaseData{

    /**
     * Each field stays null until its setter runs. The class has no defaults and no validation.
     */
    String degree;
    String major;
    /**
     * The begin and end values are stored as text, so no check makes the end come after the begin.
     */
    String school_begin;
    String school_end;
    String school_name;
    String school_avatar;

    public String getSchool_end() {
        return school_end;
    }

    public void setSchool_end(String school_end) {
        this.school_end = school_end;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getSchool_begin() {
        return school_begin;
    }

    public void setSchool_begin(String school_begin) {
        this.school_begin = school_begin;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSchool_avatar() {
        return school_avatar;
    }

    public void setSchool_avatar(String school_avatar) {
        this.school_avatar = school_avatar;
    }
}
