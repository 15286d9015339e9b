package com.ixtalor.sdk.data.model;

import org.json.JSONObject;

/**
 * The account's real-name state and the game's rules for it, as the secondary login answers them.
 */
public class RealNameConfig {
    private final int visitors;
    private final int visitorTimeOut;    // the play time is used up
    private final int type;
    private final int idCardStatus;      // a real name is asked for
    private final String idCard;
    private final String realName;

    public RealNameConfig(JSONObject data) {
        visitors = data.optInt("visitors");
        visitorTimeOut = data.optInt("visitor_time_out");
        type = data.optInt("type");
        idCardStatus = data.optInt("id_card_status");
        idCard = data.optString("id_card");
        realName = data.optString("real_name");
    }

    public int getVisitors() { return visitors; }
    public int getVisitorTimeOut() { return visitorTimeOut; }
    public int getType() { return type; }
    public int getIdCardStatus() { return idCardStatus; }
    public String getIdCard() { return idCard; }
    public String getRealName() { return realName; }
}
