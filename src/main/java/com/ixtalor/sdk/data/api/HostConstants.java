/*
 * Builds each endpoint URL from one host by reflection, so each public static field's name is its
 * path.
 */
package com.ixtalor.sdk.data.api;

import java.lang.reflect.Field;

/** The account server's endpoints, each at /api/ and its field's name. */
public class HostConstants {
    public static String checkVersion, register, login, secondaryLogin, realNameAuth, getOnlineTime,
            reportState, getGameNotice, setUserPlayInfo, getUserLogintimeSum, logout;

    private HostConstants() {}

    public static void initUrl(String ip) {
        for (Field field : HostConstants.class.getFields()) {
            try {
                field.set(null, "http://" + ip + "/api/" + field.getName());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
