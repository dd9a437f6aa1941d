package com.caltetro.sdk.login.dao;

/**
 * A saved account as read from DBHelper's account table (see AccountHelper).
 */
public class SdkAccount {
    public String open_id = "";
    public String token = "";
    public String refreshToken = "";
    public String account_name = "";
    public String account_password = "";
    public int account_type;
    public long last_login_time;
    public int isBindPhone;
    public int age = -1;
    public int timestamp;
    public String sign;

    public String getOpen_id() {
        return open_id;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_password() {
        return account_password;
    }

    public void setAccount_password(String account_password) {
        this.account_password = account_password;
    }

    public int getAccount_type() {
        return account_type;
    }

    public long getLast_login_time() {
        return last_login_time;
    }

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public int getAge() {
        return age;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
