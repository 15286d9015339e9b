/*
 * Persists account state as string entries in the SDK's preferences file, where an empty value
 * means absent. Main-account fields and the secondary account's uid and play token are saved and
 * cleared as separate groups. clearAccount keeps the account name and password, so after a logout
 * getAccount still returns them, with an empty token.
 */
package com.ixtalor.sdk.data.db;

import com.ixtalor.core.util.PreferencesHelper;
import com.ixtalor.core.util.TextHelper;
import com.ixtalor.sdk.data.model.Account;
import com.ixtalor.sdk.data.model.SecondaryAccountLoginResult;
import com.ixtalor.sdk.factory.AuthFactory;

/** The logged-in accounts; the main account's name and password outlive a logout, for auto-login. */
public class AccountHelper {
    private static final AccountHelper helper = new AccountHelper();

    public static AccountHelper getDefault() {
        return helper;
    }

    private static String get(String key) {
        // A missing key reads as empty, so a stored empty string and an absent key look the same.
        return PreferencesHelper.getDefault().getString(key, "");
    }

    private static void put(String key, String value) {
        PreferencesHelper.getDefault().put(key, value);
    }

    public void saveAccount(Account account, String nickname) {
        // Four separate apply calls, each with its own editor, so the values are written one at a
        // time.
        put("account", account.getAccount());
        put("password", account.getPassword());
        put("token", account.getToken());
        put("nickname", nickname);
    }

    public Account getAccount() {
        // Reads account twice and builds a result only when the name is non-empty; the token may
        // still be empty.
        return TextHelper.isEmpty(get("account")) ? null
                : new Account(get("account"), get("password"), getToken());
    }

    public boolean isAuthToken() {
        // True from the time a non-empty token is saved until clearAccount.
        return TextHelper.isNotEmpty(getToken());
    }

    public String getToken() {
        return get("token");
    }

    public String getNickname() {
        return get("nickname");
    }

    public void setIdCard(String idCard) {
        put("id_card", idCard);
    }

    public String getIdCard() {
        return get("id_card");
    }

    public void saveSecondaryAccount(SecondaryAccountLoginResult result) {
        put(AuthFactory.KEY_SWITCH_SECONDARY_ACCOUNT_UID, result.getUid());
        put("user_play_token", result.getUserPlayToken());
    }

    public SecondaryAccountLoginResult getSecondaryAccount() {
        String uid = get(AuthFactory.KEY_SWITCH_SECONDARY_ACCOUNT_UID);
        // Null when no uid was saved, or after clearSecondaryAccount.
        return TextHelper.isEmpty(uid) ? null : new SecondaryAccountLoginResult(uid, getUserPlayToken());
    }

    public String getUserPlayToken() {
        return get("user_play_token");
    }

    public void clearAccount() {
        put("token", "");
        put("nickname", "");
        put("id_card", "");
    }

    public void clearSecondaryAccount() {
        put(AuthFactory.KEY_SWITCH_SECONDARY_ACCOUNT_UID, "");
        put("user_play_token", "");
    }
}
