/*
 * Pairs a player uid with its play token as immutable strings; AccountHelper saves both and
 * rebuilds one only when the stored uid is non-empty.
 */
package com.ixtalor.sdk.data.model;

/** The game's player under the main account. */
public class SecondaryAccountLoginResult {
    private final String uid;
    private final String userPlayToken;

    public SecondaryAccountLoginResult(String uid, String userPlayToken) {
        this.uid = uid;
        this.userPlayToken = userPlayToken;
    }

    public String getUid() { return uid; }
    public String getUserPlayToken() { return userPlayToken; }
}
