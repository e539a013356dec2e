/*
 * Immutable value object: the constructor sets all seven String fields and only getters follow, so
 * a record cannot change once built.
 */
package com.lorvoza.app.db;

/**
 * One page-stay record of the STATISTICS table.
 */
public class StatisticsData {
    private String username;
    private String app_id;
    private String app_name;
    private String resource;
    private String start;
    private String end;
    private String portal_user_id;

    /**
     * Every parameter is a String, so the compiler cannot catch two swapped arguments such as
     * start and end; callers must keep the declared order.
     */
    public StatisticsData(String username, String app_id, String app_name, String resource, String start, String end, String portal_user_id) {
        this.username = username;
        this.app_id = app_id;
        this.app_name = app_name;
        this.resource = resource;
        this.start = start;
        this.end = end;
        this.portal_user_id = portal_user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getResource() {
        return resource;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getPortal_user_id() {
        return portal_user_id;
    }
}
