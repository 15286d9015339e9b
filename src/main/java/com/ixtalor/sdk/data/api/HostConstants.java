package com.ixtalor.sdk.data.api;

/**
 * The account server's endpoints, built from its address by initUrl().
 */
public class HostConstants {
    public static String checkVersion;
    public static String register;
    public static String login;
    public static String secondaryLogin;
    public static String realNameAuth;
    public static String getOnlineTime;
    public static String reportState;
    public static String getGameNotice;
    public static String setUserPlayInfo;
    public static String getUserLogintimeSum;
    public static String logout;

    private HostConstants() {}

    public static void initUrl(String ip) {
        String host = "http://" + ip + "/api/";
        checkVersion = host + "checkVersion";
        register = host + "register";
        login = host + "login";
        secondaryLogin = host + "secondaryLogin";
        realNameAuth = host + "realNameAuth";
        getOnlineTime = host + "getOnlineTime";
        reportState = host + "reportState";
        getGameNotice = host + "getGameNotice";
        setUserPlayInfo = host + "setUserPlayInfo";
        getUserLogintimeSum = host + "getUserLogintimeSum";
        logout = host + "logout";
    }
}
