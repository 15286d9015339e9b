/*
 * Holds one main account's name, password and token as immutable strings; AccountHelper builds one
 * from saved preferences.
 */
package com.ixtalor.sdk.data.model;

public class Account {
    private final String account;
    private final String password;
    private final String token;

    public Account(String account, String password, String token) {
        this.account = account;
        this.password = password;
        this.token = token;
    }

    public String getAccount() { return account; }
    public String getPassword() { return password; }
    public String getToken() { return token; }
}
