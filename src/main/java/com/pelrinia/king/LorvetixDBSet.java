/*
 * Keeps a key/value settings table named setini, with columns id_, name_ and text_, inside the
 * an_db database. It mirrors those rows into public static String fields so the rest of the app
 * can read them without a query. Every method opens its own LorvetixDB helper and closes it before
 * returning, so no connection is held between calls. CTable must run once to create the table.
 * Reads go through STable, which seeds a missing key with a default row. Writes go through ITable,
 * ETable, delete or DTable, most of which then reload the static fields through init. GetIniName
 * and SetIniName read and write any key without touching the statics.
 */
package com.pelrinia.king;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LorvetixDBSet {
    /**
     * Shared by the setini queries in this class; DTable's parameter of the same name shadows it
     * there.
     */
    String TABLE_NAME = "setini";//表名称
    String FIELD_id = "id_";
    String FIELD_NAME = "name_";
    String FIELD_TEXT = "text_";
    /**
     * Held for the object's lifetime and handed to a new helper on every call.
     */
    Context context;

    public LorvetixDBSet(Context context) {//此处必须传 context
        this.context = context;
    }

    /**
     * 创建表
     **/
    public boolean CTable() {
        // Every method builds its helper with the same name and version, so they all address one
        // database file. A different version in one place would make SQLiteOpenHelper run
        // onUpgrade or refuse a downgrade.
        LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);
        // id_ autoincrements, so each inserted setting gets a new id. name_ has no UNIQUE
        // constraint, so the database allows two rows with one key, and STable reads only the
        // first row the cursor returns. Without IF NOT EXISTS, a second call fails and returns
        // false.
        String CTsql = ("CREATE TABLE " + TABLE_NAME + " (" + FIELD_id + " INTEGER primary key autoincrement,  " + FIELD_NAME + " text,  " + FIELD_TEXT + " text)");
        if (myToDoDB.CTable(CTsql)) {
            myToDoDB.close();
        } else {
            myToDoDB.close();
            return false;
        }
        return true;
    }

    /**
     * 创建表
     **/
    public boolean CTable(String cstr) {
        // Runs any caller-built CREATE statement against an_db, for tables other than setini.
        LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);

        if (myToDoDB.CTable(cstr)) {
            myToDoDB.close();
        } else {
            myToDoDB.close();
            return false;
        }
        return true;
    }


    /**
     * 读取设置 name_ 的值到静态变量，name_ 为空或未知时读取全部
     **/
    public boolean init(String name_) {
        // A known key reloads just that static field and returns. An empty name, or one matching
        // none of the branches, falls through to reload every field. Each reload goes through
        // STable, so a key without a row gets inserted with its default as a side effect. Example:
        // init("pass") issues one query, while init("foo") issues one query per key.
        if (!name_.equals("")) {
            if (name_.equals("cubank")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"cubank"};
                cubank = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("user")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"user"};
                user = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("uid")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"uid"};
                uid = STable(where, whereValue, "");
                return true;
            }

            if (name_.equals("pass")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"pass"};
                pass = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("ispass")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"ispass"};
                // ispass and aulogin are the only keys seeded with yes instead of an empty string
                // when their row is missing.
                ispass = STable(where, whereValue, "yes");
                return true;
            }
            if (name_.equals("aulogin")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"aulogin"};
                aulogin = STable(where, whereValue, "yes");
                return true;
            }
            if (name_.equals("ison")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"ison"};
                ison = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("visible")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"visible"};
                visible = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("isupdate")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"isupdate"};
                isupdate = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("verold")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"verold"};
                verold = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("vercun")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"vercun"};
                vercun = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("formhash")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"formhash"};
                formhash = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("mobile")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"mobile"};
                mobile = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("picpath")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"picpath"};
                picpath = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("nopic")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"nopic"};
                nopic = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("wMetrics")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"wMetrics"};
                wMetrics = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("hMetrics")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"hMetrics"};
                hMetrics = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("noXfxx")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"noXfxx"};
                noXfxx = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("werr")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"werr"};
                werr = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("hardware")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"hardware"};
                hardware = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("lognum")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"lognum"};
                lognum = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("uidmd5")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"uidmd5"};
                uidmd5 = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("Token")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"Token"};
                Token = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("Secret")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"Secret"};
                Secret = STable(where, whereValue, "");
                return true;
            }

            if (name_.equals("QQToken")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"QQToken"};
                QQToken = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("QQSecret")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"QQSecret"};
                QQSecret = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("Shengyin")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"Shengyin"};
                Shengyin = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("Zhendong")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"Zhendong"};
                Zhendong = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("Tixing")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"Tixing"};
                Tixing = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("Fujin")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"Fujin"};
                Fujin = STable(where, whereValue, "");
                return true;
            }
            if (name_.equals("Weizhi")) {
                String where = FIELD_NAME + "=?";
                String[] whereValue = {"Weizhi"};
                Weizhi = STable(where, whereValue, "");
                return true;
            }
        }

        // Always taken once no named branch has returned. It queries each key in a fixed order,
        // each in its own open-query-close cycle.
        if (true) {
            String where = FIELD_NAME + "=?";
            String[] whereValue = {"cubank"};
            cubank = STable(where, whereValue, "");

            where = FIELD_NAME + "=?";
            whereValue = new String[]{"user"};
            user = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"uid"};
            uid = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"pass"};
            pass = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"ispass"};
            ispass = STable(where, whereValue, "yes");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"aulogin"};
            aulogin = STable(where, whereValue, "yes");

            where = FIELD_NAME + "=?";
            whereValue = new String[]{"ison"};
            ison = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"visible"};
            visible = STable(where, whereValue, "");


            where = FIELD_NAME + "=?";
            whereValue = new String[]{"isupdate"};
            isupdate = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"verold"};
            verold = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"vercun"};
            vercun = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"formhash"};
            formhash = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"mobile"};
            mobile = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"picpath"};
            picpath = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"nopic"};
            nopic = STable(where, whereValue, "");

            where = FIELD_NAME + "=?";
            whereValue = new String[]{"wMetrics"};
            wMetrics = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"hMetrics"};
            hMetrics = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"noXfxx"};
            noXfxx = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"werr"};
            werr = STable(where, whereValue, "");

            where = FIELD_NAME + "=?";
            whereValue = new String[]{"hardware"};
            hardware = STable(where, whereValue, "");

            where = FIELD_NAME + "=?";
            whereValue = new String[]{"lognum"};
            lognum = STable(where, whereValue, "");

            where = FIELD_NAME + "=?";
            whereValue = new String[]{"uidmd5"};
            uidmd5 = STable(where, whereValue, "");

            where = FIELD_NAME + "=?";
            whereValue = new String[]{"Token"};
            Token = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"Secret"};
            Secret = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"QQToken"};
            QQToken = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"QQSecret"};
            QQSecret = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"Shengyin"};
            Shengyin = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"Zhendong"};
            Zhendong = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"Tixing"};
            Tixing = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"Fujin"};
            Fujin = STable(where, whereValue, "");
            where = FIELD_NAME + "=?";
            whereValue = new String[]{"Weizhi"};
            Weizhi = STable(where, whereValue, "");
        }
        // Returns true on every path, so the result says nothing about whether any query
        // succeeded.
        return true;
    }

    /**
     * Returns text_ of the first row matching where and whereValue. whereValue[0] doubles as the
     * key to insert when nothing matches, so callers must pass the key as the first argument. A
     * missing row is inserted with moren, yet this call still returns an empty string, and the
     * default shows only on the next read. Example: the first GetIniName("x", "1") returns "" and
     * creates x=1, and a second call returns "1".
     */
    public String STable(String where, String[] whereValue, String moren) {
        LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);
        String text_ = "";
        Cursor myCursor = myToDoDB.select(TABLE_NAME, null, where, whereValue, null, null, null);
        // select gives null only when the query threw, for example before CTable created the
        // table. The insert is still attempted and its outcome ignored.
        if (myCursor == null) {//不存在创建新的
            ITable(whereValue[0], moren);
            myToDoDB.close();
            return "";
        }
        myCursor.moveToFirst();
        if (!myCursor.isAfterLast()) {
            // Index 2 is text_ when all columns of setini are selected, given the id_, name_,
            // text_ order from CTable.
            text_ = myCursor.getString(2);
            myCursor.close();
            myToDoDB.close();
        } else {
            // A successful ITable calls init(""), which runs STable again for every key. Each key
            // still missing inserts its own row and starts another full reload, so seeding an
            // empty table nests one reload per missing key before this call returns.
            ITable(whereValue[0], moren);
            myCursor.close();
            myToDoDB.close();
            text_ = "";
        }
        return text_;
    }

    public List<String> GetListTable(String TName, String[] columns, String selection, String[] selectionArgs, String groupBy,
                                     String having, String orderBy) {
        // Reads only the first row of the query and flattens it into strings: column 0 read as an
        // integer and converted to text, then columns 1 to 19 as strings. Returns null if the
        // query threw or matched no row.
        LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);

        List<String> lists = new ArrayList<String>();
        Cursor myCursor = myToDoDB.select(TName, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (myCursor == null) {
            myToDoDB.close();
            return null;
        }
        myCursor.moveToFirst();
        if (!myCursor.isAfterLast()) {
            // If the row has fewer than 20 columns, a getString call throws partway through. The
            // exception is logged and the list keeps the values added before it, so its size shows
            // how many columns were read.
            try {


                lists.add(String.valueOf(myCursor.getInt(0)));
                lists.add(myCursor.getString(1));
                lists.add(myCursor.getString(2));
                lists.add(myCursor.getString(3));
                lists.add(myCursor.getString(4));
                lists.add(myCursor.getString(5));
                lists.add(myCursor.getString(6));
                lists.add(myCursor.getString(7));
                lists.add(myCursor.getString(8));
                lists.add(myCursor.getString(9));
                lists.add(myCursor.getString(10));
                lists.add(myCursor.getString(11));
                lists.add(myCursor.getString(12));
                lists.add(myCursor.getString(13));
                lists.add(myCursor.getString(14));
                lists.add(myCursor.getString(15));
                lists.add(myCursor.getString(16));
                lists.add(myCursor.getString(17));
                lists.add(myCursor.getString(18));
                lists.add(myCursor.getString(19));
            } catch (Exception e) {
                Log.e("STable", "myCursor.getString..err");
            }
            myCursor.close();
            myToDoDB.close();
        } else {
            myCursor.close();
            myToDoDB.close();
            return null;
        }
        return lists;
    }

    /**
     * 增加 id_ name_ text_
     **/
    public boolean ITable(String name_, String val) {
        // Inserts without checking for an existing row with the same key, since the table has no
        // unique constraint.
        LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);
        ContentValues cv = new ContentValues();
        cv.put(FIELD_NAME, name_);
        cv.put(FIELD_TEXT, val);
        long rowId = myToDoDB.insert(TABLE_NAME, null, cv);
        myToDoDB.close();
        if (rowId == -1) {
            return false;
        } else {
            // A successful insert reloads every static field, which also seeds any other keys
            // still missing.
            init("");
            return true;
        }
    }

    /**
     * 增加 table_
     **/
    public boolean ITable(String table, ContentValues cv) {
        // Generic insert into any table. Unlike the setini overload, it does not reload the static
        // fields.
        LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);
        long rowId = myToDoDB.insert(table, null, cv);
        myToDoDB.close();
        if (rowId == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 更新 name_ => text_
     **/
    public boolean ETable(String name_, String text_) {
        LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);
        // Matches by name_ only, so every row carrying this key is rewritten.
        String where = FIELD_NAME + " = ?";
        String[] whereValue = {name_};
        ContentValues cv = new ContentValues();
        cv.put(FIELD_TEXT, text_);
        // LorvetixDB.update reports true even when no row matched. Updating a known key that has
        // no row therefore returns true, and init(name_) then inserts it with its default through
        // STable.
        if (myToDoDB.update(TABLE_NAME, cv, where, whereValue)) {
            myToDoDB.close();
            init(name_);
            return true;
        } else {
            myToDoDB.close();
            return false;
        }
    }

    /**
     * 删除某行 name_
     **/
    public boolean delete(String name_) {
        LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);
        // Removes every row with this key; returns true also when none existed.
        String where = FIELD_NAME + " = ?";
        String[] whereValue = {name_};
        if (myToDoDB.delete(TABLE_NAME, where, whereValue)) {
            myToDoDB.close();
            // The reload makes STable re-insert this key with its default if init reads it.
            // Example: delete("user") removes the row, then init("") inserts user with an empty
            // text at once.
            init("");
            return true;
        } else {
            myToDoDB.close();
            return false;
        }
    }

    /**
     * 删表
     **/
    public boolean DTable(String TABLE_NAME) {
        // Drops whichever table the parameter names; the parameter shadows the field. When it is
        // setini, the following init("") queries fail, every static field becomes an empty string,
        // and seeding inserts fail until CTable runs again.
        LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);
        if (myToDoDB.DTable(TABLE_NAME)) {
            myToDoDB.close();
            init("");
            return true;
        } else {
            myToDoDB.close();
            return false;
        }
    }

    /**
     * 建立静态变量
     **/

    public static String cubank;
    /**
     * These statics are filled only by init and stay null until it first runs. Each holds text_ of
     * the setting named like the field, or an empty string on the call that seeded its row.
     */
    public static String user;
    public static String uid;
    public static String pass;
    public static String ispass;
    public static String aulogin;
    public static String ison;
    public static String visible;
    public static String isupdate;
    public static String verold;
    public static String vercun;
    public static String formhash;
    public static String mobile;
    public static String picpath;
    public static String nopic;
    public static String wMetrics;
    public static String hMetrics;
    public static String noXfxx;
    public static String werr;
    public static String hardware;
    public static String lognum;
    public static String uidmd5;
    public static String Token;
    public static String Secret;
    public static String QQToken;
    public static String QQSecret;
    public static String Shengyin;
    public static String Zhendong;
    public static String Tixing;
    public static String Fujin;
    public static String Weizhi;
    /**
     * These statics and the instance fields Didianx and Didiany are not read or written by any
     * method of this class, including init.
     */
    public static String HostPicUrl = "http://pictures.example/data/attachment/";//网站地址
    public static String IsOpenditu = "";
    public static int Latitude = 0;
    public static int Longitude = 0;
    public static String Didian = "";
    public static boolean IsAdmin = false;
    public static String IsTongzhi = "";
    public static String TongzhiNum = "";
    public static Long fen5time = Long.valueOf(0);
    public static List<String> txgongklist = new ArrayList<String>();
    int Didianx = 0;
    int Didiany = 0;

    /**
     * 返回设置表数据，没有则以默认值新建并返回空串
     **/
    public String GetIniName(String IniName, String moren) {
        try {
            // Reads any key through STable, so a missing key is created with moren and "" is
            // returned on that call. Exceptions also become "", so an empty result can't tell a
            // stored empty value from a failure.
            String where = FIELD_NAME + "=?";
            String[] whereValue = {IniName};
            return STable(where, whereValue, moren);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 更新设置表数据 IniName =》Value
     **/
    public String SetIniName(String IniName, String Text) {
        try {
            // Returns Text after the update, or "" when it threw. A key with no row still returns
            // Text, because the update reports success without a match, and no row is created.
            // Unlike ETable, this does not reload the static fields, so they keep their old value
            // until the next init.
            LorvetixDB myToDoDB = new LorvetixDB(this.context, "an_db", 1);
            String where = FIELD_NAME + " = ?";
            String[] whereValue = {IniName};
            ContentValues cv = new ContentValues();
            cv.put(FIELD_TEXT, Text);
            if (myToDoDB.update(TABLE_NAME, cv, where, whereValue)) {
                myToDoDB.close();
                return Text;
            } else {
                myToDoDB.close();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

}
