/*
 * Defines screen identifiers of the form PRE + "://path", where PRE is "epp-" plus
 * AppConfig.getBundleName(), read once when the class is first initialized.
 */
package com.lorvoza.app.db;

import unnamed.AppConfig;

/**
 * 用户行为监控统计常量
 *
 */
public class StatisticsConstants {

    private static final String PRE = "epp-" + AppConfig.getBundleName();
    public static final String LOGIN = PRE + "://screen/login";
    public static final String LOGOUT = PRE + "://screen/logout";
    //主页签面
    public static final String APPLIST = PRE + "://homepage/applist";
    public static final String HOST_IM_MESSAGE_CHAT = PRE + "://im_message_chat";
    public static final String HOST_IM_MESSAGE = PRE + "://im_message";
    /**
     * Ends in "id:", so appending an id, e.g. 7, gives PRE + "://homepage/appinfo/id:7";
     * CONTACTSDETAIL works the same way.
     */
    public static final String APPDETAIL = PRE + "://homepage/appinfo/id:";
    //通讯录
    public static final String CONTACTSHOME = PRE + "://addresslist/home";
    public static final String CONTACTSDETAIL = PRE + "://addresslist/user/id:";

    //个人设置页面
    public static final String PERSONNAL = PRE + "://usercenter/home";
    //消息页面
    public static final String MESSAGE = PRE + "://message/home";

}
