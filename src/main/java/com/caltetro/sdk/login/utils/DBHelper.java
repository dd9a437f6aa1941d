/*
 * Stores logged-in accounts in a single SQLite table and encrypts each password before it is
 * written. One process-wide instance, created by getDatabaseInstance, loads or creates the AES key
 * and opens the writable database in its constructor. The static pwdKey it sets is used by
 * encryptPassword and decryptPassword, which Account calls when converting to and from rows.
 * Callers such as AccountHelper move data in and out through Account objects, and rows are found
 * by open_id for lookup, update and presence checks.
 */
package com.caltetro.sdk.login.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.caltetro.adlib.common.utils.LogUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance = null;
    //数据库名
    private static final String HTSD_SDK_HW_DB = "hitalksdk_gl_sdk_db";
    private static final int DB_VERSION = 1;

    /**
     * The one writable handle opened in the constructor and shared by every query method.
     */
    private SQLiteDatabase db;
    public static final String TABLE_NAME = "hitalksdk_gl_Account";
    public static final String OPEN_ID = "open_id";
    public static final String ACCOUNT_TOKEN = "account_token";
    public static final String ACCOUNT_REFRESH_TOKEN = "account_refresh_token";
    public static final String ACCOUNT_NAME = "account_name";
    public static final String ACCOUNT_PWD = "account_pwd";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String ACCOUNT_AGE = "account_age";
    public static final String ACCOUNT_TIMESTAMP = "account_timestamp";
    public static final String ACCOUNT_SIGN = "account_sign";
    public static final String LASTLOGIN_TIME = "last_login_time";
    public static final String IS_BINDPHONE = "account_isbindphone";
    // The password column holds "enc:" + Base64(IV) + ":" + Base64(AES-GCM text), under a key kept
    // in the app's no-backup folder, so neither the database file nor a backup gives it away.
    private static final String PWD_PREFIX = "enc:";
    /**
     * Static but assigned in the constructor, so encryption and decryption only work after
     * getDatabaseInstance has run once.
     */
    private static SecretKeySpec pwdKey;

    private DBHelper(Context context) {
        super(context, HTSD_SDK_HW_DB, null, DB_VERSION);
        pwdKey = passwordKey(new File(ContextCompat.getNoBackupFilesDir(context), "hitalksdk_gl_pwd.key"));
        db = getWritableDatabase();
    }

    /**
     * Reads a 16-byte AES-128 key when the file holds exactly 16 bytes; any other length,
     * including a missing file whose length is 0, makes a fresh random key that overwrites the
     * file. Passwords written under an earlier key cannot be opened with a new one, so
     * decryptPassword returns "" for them.
     */
    private static SecretKeySpec passwordKey(File file) {
        byte[] key = new byte[16];
        try {
            if (file.length() == key.length) {
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                in.readFully(key);
                in.close();
            } else {
                new SecureRandom().nextBytes(key);
                FileOutputStream out = new FileOutputStream(file);
                out.write(key);
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new SecretKeySpec(key, "AES");
    }

    /**
     * init without parameters lets the provider pick a random IV, which getIV reads back so it can
     * be stored beside the text; encrypting the same password twice therefore gives different
     * strings. Any failure, including a null password, yields "", and that empty string is what
     * gets stored.
     */
    static String encryptPassword(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, pwdKey);
            byte[] text = cipher.doFinal(password.getBytes("UTF-8"));
            return PWD_PREFIX + Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(text, Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Splits the value after the prefix at ":" into IV and text; standard Base64 has no ":", so
     * the separator added by encryptPassword splits cleanly. A different key or altered bytes fail
     * the 128-bit GCM tag check and return "".
     */
    static String decryptPassword(String stored) {
        if (stored == null || !stored.startsWith(PWD_PREFIX)) {
            return stored; // saved in plain text before the column was encrypted
        }
        try {
            String[] parts = stored.substring(PWD_PREFIX.length()).split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, pwdKey, new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized DBHelper getDatabaseInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tokens get 1000 characters and most text columns 100, but SQLite does not enforce these
        // lengths.
        String sql = "create table if not exists " + TABLE_NAME + " ( " +
                "_id integer primary key autoincrement , "
                + OPEN_ID + " varchar(100)," +
                ACCOUNT_TOKEN + " varchar(1000),"
                + ACCOUNT_REFRESH_TOKEN + " varchar(1000),"
                + ACCOUNT_NAME + " varchar(100)," +
                ACCOUNT_PWD + " varchar(100),"
                + ACCOUNT_TYPE + " integer," +
                IS_BINDPHONE + " integer,"
                + ACCOUNT_AGE + " integer," +
                ACCOUNT_TIMESTAMP + " integer,"
                + ACCOUNT_SIGN + " varchar(100)," +
                LASTLOGIN_TIME + " integer" + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because the create statement uses "if not exists", an upgrade leaves an existing table
        // and its columns unchanged.
        onCreate(db);
    }


    /**
     * In-memory form of one row; the password field holds plain text, and conversion to and from
     * the table encrypts and decrypts it.
     */
    public static class Account {
        public String open_id = "";
        public String token = "";
        public String refresh_token = "";
        public String account_name = "";
        public String account_password = "";
        public int account_type;
        public long last_login_time = 0;
        public int isBindPhone;
        /**
         * -1 marks an unknown age, the same default LoginRep uses when the response has none.
         */
        public int age = -1;
        public int timestamp;
        public String sign;

        /**
         * Reads the row the cursor currently points at without moving it; returns null for a null
         * cursor or one past the last row.
         */
        public static Account buildSdkAccountFromCursor(Cursor cursor) {

            Account account = null;
            if (cursor != null && !cursor.isAfterLast()) {
                account = new Account();
                account.open_id =  cursor.getString(cursor.getColumnIndex(OPEN_ID));
                account.token =  cursor.getString(cursor.getColumnIndex(ACCOUNT_TOKEN));
                account.refresh_token =  cursor.getString(cursor.getColumnIndex(ACCOUNT_REFRESH_TOKEN));
                account.account_name =  cursor.getString(cursor.getColumnIndex(ACCOUNT_NAME));
                account.account_password =  decryptPassword(cursor.getString(cursor.getColumnIndex(ACCOUNT_PWD)));
                account.account_type =  cursor.getInt(cursor.getColumnIndex(ACCOUNT_TYPE));
                account.last_login_time =  cursor.getLong(cursor.getColumnIndex(LASTLOGIN_TIME));
                account.age =  cursor.getInt(cursor.getColumnIndex(ACCOUNT_AGE));
                account.timestamp =  cursor.getInt(cursor.getColumnIndex(ACCOUNT_TIMESTAMP));
                account.sign =  cursor.getString(cursor.getColumnIndex(ACCOUNT_SIGN));
                account.isBindPhone =  cursor.getInt(cursor.getColumnIndex(IS_BINDPHONE));
            }
            return account;
        }

        /**
         * Builds the values for an insert or update; a last login time of 0 falls back to the
         * current time, so a new Account without a time sorts first.
         */
        public ContentValues toContenValues() {
            ContentValues values = new ContentValues();
            values.put(OPEN_ID, this.open_id);
            values.put(ACCOUNT_TOKEN, this.token);
            values.put(ACCOUNT_REFRESH_TOKEN, this.refresh_token);
            values.put(ACCOUNT_NAME, this.account_name);
            values.put(ACCOUNT_PWD, encryptPassword(this.account_password));
            values.put(ACCOUNT_TYPE, this.account_type);
            values.put(ACCOUNT_AGE, this.age);
            values.put(ACCOUNT_SIGN, this.sign);
            values.put(ACCOUNT_TIMESTAMP, this.timestamp);
            values.put(IS_BINDPHONE, this.isBindPhone);

            if (this.last_login_time == 0) {
                values.put(LASTLOGIN_TIME, System.currentTimeMillis());
            } else {
                values.put(LASTLOGIN_TIME, this.last_login_time);
            }

            return values;
        }

        @Override
        public String toString() {
            return "open_id=" + open_id +
                    " token=" + token + "  refresh_token=" + refresh_token + " account_name=" + account_name + " account_password=" + account_password + " account_type=" + account_type  + " is_bindphone=" + isBindPhone +
                    " age=" + age  + " timestamp=" + timestamp + " sign=" + sign +
                    " last_login_time=" + last_login_time +
                    "\n";
        }

        /**
         * Only an empty account name counts as empty; a null name does not, and the open id is not
         * checked.
         */
        public boolean isEmpty() {
            return "".equals(this.account_name);
        }

    }

    /**
     * Newest login first; AccountHelper.getLastAccount depends on this order when it takes index 0
     * as the last account.
     */
    public ArrayList<Account> getAllAccounts() {

        ArrayList<Account> accounts = new ArrayList<DBHelper.Account>();

        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, LASTLOGIN_TIME+" desc");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                Account account = Account.buildSdkAccountFromCursor(cursor);
                if (account != null) {
                    LogUtil.d("DBHelper.getAllAccounts() - " );
                    accounts.add(account);
                }

                cursor.moveToNext();
            }
        }

        cursor.close();

        return accounts;
    }

    /**
     * Rows match on open_id alone, but an account with an empty name is reported absent without
     * querying, and the insert and update below refuse it in the same way.
     */
    public boolean isAccountPresent(Account account) {

        if (account == null || account.isEmpty()) {
            return false;
        }

        Cursor cursor = db.query(TABLE_NAME, null, OPEN_ID+"=?",
                new String[] { account.open_id }, null, null, null);
        int count = cursor.getCount();
        cursor.close();

        if (count < 1) {
            LogUtil.d("isAccountPresent(...) - " + false);
            return false;
        }
        LogUtil.d("isAccountPresent(...) - " + true);
        return true;
    }

    /**
     * The type is bound as text, and SQLite's integer affinity on the column converts it before
     * comparing, so "2" matches rows of type 2.
     */
    public ArrayList<Account> getAccountByType(int type) {
        ArrayList<Account> accounts = new ArrayList<DBHelper.Account>();
        Cursor cursor = db.query(TABLE_NAME, null, ACCOUNT_TYPE+"=?",
                new String[] { type+"" }, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Account account = Account.buildSdkAccountFromCursor(cursor);
                if (account != null) {
                    LogUtil.d("DBHelper.getAllAccounts() - " );
                    accounts.add(account);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return accounts;
    }

    /**
     * Returns the first row for this open id, or null; the loop stops at the first row it can
     * build.
     */
    public Account getAccountByOpenId(String openId) {
        Account account = null;
        Cursor cursor = db.query(TABLE_NAME, null, OPEN_ID+"=?",
                new String[] { openId }, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Account tmp = Account.buildSdkAccountFromCursor(cursor);
                if (tmp != null) {
                    LogUtil.d("DBHelper.getAccountByOpenId() - " );
                    account = tmp;
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return  account;
    }

    /**
     * 插入数据
     */
    public long insertNewAccount(Account account) {
        // Returns the new row id, or -1 when the account is null or empty or the insert throws.
        if (account == null || account.isEmpty()) {
            return -1;
        }

        long returnCode = -1;

        try {
            returnCode = db.insert(TABLE_NAME, null, account.toContenValues());
            if (returnCode > 0) {
                LogUtil.d("DBHelper.insertNewAccount()");
            }
        } catch (Exception ex) {
            returnCode = -1;
            ex.printStackTrace();
        }

        return returnCode;
    }

    /**
     * 更新数据
     */
    public int updateAccount(Account account) {
        // Updates every row with this open id and returns how many changed, or -1 for a null or
        // empty account or an exception; 0 means no row matched.
        if (account == null || account.isEmpty()) {
            return -1;
        }

        try {
            int returnCode = -1;
            LogUtil.d("DBHelper.updateAccount() - open_id=" + account.open_id);
            returnCode = db.update(TABLE_NAME, account.toContenValues(), OPEN_ID + "=?", new String[] { account.open_id });
            if (returnCode > 0) {
                LogUtil.d("DBHelper.updateAccount(...)" + "+update a record");
            }
            return returnCode;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * 根据用户名删除数据
     */
    public boolean deleteAccountByUsername(String username) {
        // Returns true when at least one row was deleted; null or empty names are refused before
        // querying.
        if(username == null || "".equals(username)) {
            return false;
        }
        return (db.delete(TABLE_NAME, ACCOUNT_NAME+"=?", new String[] { username }) > 0);
    }

    public boolean deleteAccountByOpenId(String openId) {
        if(openId == null || "".equals(openId)) {
            return false;
        }
        return (db.delete(TABLE_NAME, OPEN_ID+"=?", new String[] { openId }) > 0);
    }

    /**
     * 删除所有用户 数据
     */
    public boolean deleteAllAccounts() {
        // An already empty table also gives false, since no row was deleted.
        return (db.delete(TABLE_NAME, null, null) > 0);
    }


}
