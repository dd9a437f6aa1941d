/*
 * Converts between the SDK's account objects and the rows kept by DBHelper, and keeps the current
 * session's open id, account name and tokens in shared preferences. Saving is an upsert keyed by
 * open id, with DBHelper.isAccountPresent choosing between update and insert. Reads return rows
 * newest login first, so the first row of getAllAccounts is treated as the last used account. Each
 * call fetches the DBHelper singleton itself, so the only thing a caller must supply is a Context.
 */
package com.caltetro.sdk.login.utils;

import android.app.Activity;
import android.content.Context;

import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.ArrayList;

/**
 * 账号帮助类
 */
public class AccountHelper {

    /**
     * Builds a row from the raw login fields and upserts it; the last login time is set to now, so
     * this account becomes the one getLastAccount returns.
     */
    public static void updateAccount(Context context, String open_id, String userName, String password, int type, String token, String refreshToken, int age, String sign, int timestamp) {

        DBHelper helper = DBHelper.getDatabaseInstance(context);
        DBHelper.Account account = new DBHelper.Account();
        account.open_id = open_id;
        account.token = token;
        account.refresh_token = refreshToken;
        account.account_name = userName;
        account.account_password = password;
        account.account_type = type;
        account.timestamp= timestamp;
        account.sign= sign;
        account.age = age;

        account.last_login_time = System.currentTimeMillis();

        // If userName is empty, isAccountPresent and insertNewAccount both reject the row, so
        // nothing is written and no error is raised.
        if (helper.isAccountPresent(account)) {
            helper.updateAccount(account);
        } else {
            helper.insertNewAccount(account);
        }

    }

    /**
     * Same upsert from an SdkAccount, but it keeps the account's own last login time; a time of 0
     * is replaced by the current time in Account.toContenValues.
     */
    public static void updateAccount(Context context, SdkAccount account) {

        DBHelper helper = DBHelper.getDatabaseInstance(context);
        DBHelper.Account DbAccount = new DBHelper.Account();
        DbAccount.open_id = account.getOpen_id();
        DbAccount.token = account.getToken();
        DbAccount.refresh_token = account.getRefreshToken();
        DbAccount.account_name = account.getAccount_name();
        DbAccount.account_password = account.getAccount_password();
        DbAccount.account_type = account.getAccount_type();
        DbAccount.isBindPhone = account.getIsBindPhone();
        DbAccount.timestamp= account.getTimestamp();
        DbAccount.sign= account.getSign();
        DbAccount.age = account.getAge();
        DbAccount.last_login_time = account.getLast_login_time();

        if (helper.isAccountPresent(DbAccount)) {
            helper.updateAccount(DbAccount);
        } else {
            helper.insertNewAccount(DbAccount);
        }
    }


    /**
     * Returns the account with the newest last login time, or null when the table is empty; the
     * bind-phone flag is not copied here.
     */
    public static SdkAccount getLastAccount(Context context) {

        DBHelper helper = DBHelper.getDatabaseInstance(context);
        ArrayList<DBHelper.Account> accounts = helper.getAllAccounts();

        SdkAccount sdkAccount = null;
        if (accounts.size()>0) {
            DBHelper.Account account = accounts.get(0);
            sdkAccount = new SdkAccount();
            sdkAccount.account_name = account.account_name;
            sdkAccount.account_password = account.account_password;
            sdkAccount.account_type = account.account_type;
            sdkAccount.last_login_time = account.last_login_time;
            sdkAccount.open_id = account.open_id;
            sdkAccount.token = account.token;
            sdkAccount.refreshToken = account.refresh_token;
            sdkAccount.age= account.age;
            sdkAccount.timestamp= account.timestamp;
            sdkAccount.sign= account.sign;
        }
        return sdkAccount;
    }

    /**
     * Returns null when no row has this open id; if several rows share it, DBHelper returns the
     * first one the query yields.
     */
    public static SdkAccount getAccountByOpenID(Context context, String openID) {
        DBHelper helper = DBHelper.getDatabaseInstance(context);
        SdkAccount account = null;
        DBHelper.Account dbAccount = helper.getAccountByOpenId(openID);
        if (dbAccount!=null ) {
            account = new SdkAccount();
            account.account_name = dbAccount.account_name;
            account.account_password = dbAccount.account_password;
            account.account_type = dbAccount.account_type;
            account.isBindPhone = dbAccount.isBindPhone;
            account.last_login_time = dbAccount.last_login_time;
            account.open_id = dbAccount.open_id;
            account.token = dbAccount.token;
            account.refreshToken = dbAccount.refresh_token;
            account.age= dbAccount.age;
            account.timestamp= dbAccount.timestamp;
            account.sign= dbAccount.sign;
        }
        return account;
    }


    /**
     * Removes every row whose account name equals username; DBHelper refuses null or empty names
     * and deletes nothing.
     */
    public static void deleteAccount(Context context,String username) {

        DBHelper helper = DBHelper.getDatabaseInstance(context);
        helper.deleteAccountByUsername(username);
    }

    public static void deleteAccountByOpenId(Context context,String openId) {

        DBHelper helper = DBHelper.getDatabaseInstance(context);
        helper.deleteAccountByOpenId(openId);
    }

    public static void deleteAllAccount(Context context) {

        DBHelper helper = DBHelper.getDatabaseInstance(context);
        helper.deleteAllAccounts();
    }

    /**
     * Lists all accounts newest login first; only name, password, type, open id, both tokens and
     * login time are copied, so age, timestamp, sign and the bind-phone flag are left unset on the
     * results.
     */
    public static ArrayList<SdkAccount> getAllAccount(Context context) {

        ArrayList<SdkAccount> accounts = new ArrayList<SdkAccount>();
        DBHelper helper = DBHelper.getDatabaseInstance(context);
        ArrayList<DBHelper.Account> dbAccounts = helper.getAllAccounts();
        if (dbAccounts.size() > 0) {
            for (int i = 0; i < dbAccounts.size(); ++i) {
                DBHelper.Account dbAccount = dbAccounts.get(i);
                SdkAccount temp = new SdkAccount();
                temp.account_name =  dbAccount.account_name;
                temp.account_password = dbAccount.account_password;
                temp.account_type = dbAccount.account_type;
                temp.open_id = dbAccount.open_id;
                temp.token = dbAccount.token;
                temp.refreshToken = dbAccount.refresh_token;
                temp.last_login_time = dbAccount.last_login_time;
                accounts.add(temp);
            }
        }

        return accounts;
    }

    /**
     * Same copy as getAllAccount for the rows of one account type; the query has no ordering, so
     * rows come back in whatever order SQLite returns.
     */
    public static ArrayList<SdkAccount> getAllAccountByType(Context context,int type) {

        ArrayList<SdkAccount> accounts = new ArrayList<SdkAccount>();
        DBHelper helper = DBHelper.getDatabaseInstance(context);
        ArrayList<DBHelper.Account> dbAccounts = helper.getAccountByType(type);
        if (dbAccounts.size() > 0) {
            for (int i = 0; i < dbAccounts.size(); ++i) {
                DBHelper.Account dbAccount = dbAccounts.get(i);
                SdkAccount temp = new SdkAccount();
                temp.account_name =  dbAccount.account_name;
                temp.account_password = dbAccount.account_password;
                temp.account_type = dbAccount.account_type;
                temp.open_id = dbAccount.open_id;
                temp.token = dbAccount.token;
                temp.refreshToken = dbAccount.refresh_token;
                temp.last_login_time = dbAccount.last_login_time;
                accounts.add(temp);
            }
        }
        return accounts;
    }

    /**
     * Blanks the cached open id, account name and tokens with empty strings rather than removing
     * the keys, so the getters below return "" afterwards; database rows and the cached age stay
     * as they are.
     */
    public static void clearCache(Activity context) {
        SPHelper.getInstance(context).put(SPField.DORRATIA_OPEN_ID, "");
        SPHelper.getInstance(context).put(SPField.DORRATIA_ACCOUNT_NAME, "");
        SPHelper.getInstance(context).put(SPField.DORRATIA_TOKEN, "");
        SPHelper.getInstance(context).put(SPField.DORRATIA_REFRESH_TOKEN, "");
        SPHelper.getInstance(context).put(SPField.DORRATIA_ACCOUNT_NAME, "");
    }

    /**
     * Writes the account name, open id and both tokens that the getters below read back; the
     * password is not cached.
     */
    public static void saveAccountToCache(Context context,SdkAccount account) {
        SPHelper.getInstance(context).put(SPField.DORRATIA_ACCOUNT_NAME, account.account_name);
        SPHelper.getInstance(context).put(SPField.DORRATIA_OPEN_ID, account.getOpen_id());
        SPHelper.getInstance(context).put(SPField.DORRATIA_TOKEN, account.getToken());
        SPHelper.getInstance(context).put(SPField.DORRATIA_REFRESH_TOKEN, account.getRefreshToken());
    }

    /**
     * Returns "" when no token has been cached; the cast assumes the key only ever holds a String.
     */
    public static String getTokenFormCache(Context context){
       return (String) SPHelper.getInstance(context).getSp(SPField.DORRATIA_TOKEN,"");
    }

    public static String getRefreshTokenFormCache(Context context){
        return (String) SPHelper.getInstance(context).getSp(SPField.DORRATIA_REFRESH_TOKEN,"");
    }

    public static String getOpenIdFormCache(Context context){
        return (String) SPHelper.getInstance(context).getSp(SPField.DORRATIA_OPEN_ID,"");
    }

}
