/*
 * Carries one login outcome as plain mutable fields, each unset until its setter runs: the code,
 * the player's uid and token, and the nickname, real name and ID card number.
 */
package com.ixtalor.sdk;

/** What the game gets after login: code 1 verified (with identity), 0 unverified, -1 visitor. */
public class AuthResult {
    /**
     * An int field starts at 0, so a result whose code was never set reads as unverified.
     */
    private int code;
    private String uid;
    private String token;
    private String nickname;
    private String realName;
    private String idCard;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
}
