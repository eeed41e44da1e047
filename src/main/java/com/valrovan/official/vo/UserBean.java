/*
 * Carries one account between the login calls and the saved account list: its credentials, the
 * login token and union uid, the login type, and the bind and guest flags. Every field is set
 * through setters with no checks, so a bean built by hand for a login request may hold only an
 * account and a password.
 */
package com.valrovan.official.vo;

/**
 * 用户信息. type is 11 for an account login and 12 for a guest.
 */
public class UserBean {
    private String account;
    private String password;
    private String login_token;
    private String union_uid;
    private int type;
    private boolean bind;
    private boolean guest;

    public String getAccount() { return account; }

    public void setAccount(String account) { this.account = account; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getLogin_token() { return login_token; }

    public void setLogin_token(String login_token) { this.login_token = login_token; }

    public String getUnion_uid() { return union_uid; }

    public void setUnion_uid(String union_uid) { this.union_uid = union_uid; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public void setBind(boolean bind) { this.bind = bind; }

    public void setGuest(boolean guest) { this.guest = guest; }
}
