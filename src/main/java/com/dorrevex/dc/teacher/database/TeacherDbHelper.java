/*
 * Defines and keeps up to date the SQLite schema for a local database of server settings,
 * messages, contact groups and contacts, with a separate _geren copy of the group and contact
 * tables. onCreate fills one reused LinkedHashMap of column name to SQL type per table and passes
 * it to createTable. createTable issues CREATE TABLE IF NOT EXISTS with an autoincrement _id key,
 * then calls addMissingColumns so that an already existing table gains any column the map lists.
 * onUpgrade reruns onCreate and then applies steps tied to exact target versions; subclasses
 * supply the data access.
 */
package com.dorrevex.dc.teacher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 数据库操作辅助类
 */
@NBSInstrumented
public abstract class TeacherDbHelper extends SQLiteOpenHelper {

    /**
     * One ContentValues instance per helper, reachable from subclasses; because it is shared
     * rather than made per call, entries put for one write stay in it until they are removed or
     * cleared.
     */
    protected final ContentValues values = new ContentValues();

    /**
     * Passed to SQLiteOpenHelper as the schema version: when a stored database has a lower
     * version, opening it runs onUpgrade with this value as newVersion.
     */
    private static final int VERSION = 20170827;

    public TeacherDbHelper(Context context) {
        // Fixes the database file name and version for every subclass; the null factory makes
        // SQLite use its default cursors.
        this(context, "dorrevex_dc_teacher_db", null, VERSION);
    }

    private TeacherDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The map must hold at least one entry, since the loop calls iterator.next() before any
     * hasNext() check and an empty map throws NoSuchElementException. For the t_contact_group map
     * the result is "CREATE TABLE IF NOT EXISTS t_contact_group( _id INTEGER PRIMARY KEY
     * AUTOINCREMENT, u_id VARCHAR(100), name VARCHAR(100), member_count INTEGER, user_id
     * VARCHAR(100));".
     */
    private void createTable(SQLiteDatabase db, String tableName, LinkedHashMap<String, String> fieldsList) {
        StringBuilder createTableBuilder = new StringBuilder();
        createTableBuilder.append("CREATE TABLE IF NOT EXISTS ");
        createTableBuilder.append(tableName);
        createTableBuilder.append("( ");
        createTableBuilder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

        // LinkedHashMap iteration follows insertion order, so the put order in each create method
        // is the column order of the new table.
        Iterator<String> iterator = fieldsList.keySet().iterator();
        while(true) {
            String nextKey = iterator.next();
            createTableBuilder.append(nextKey);
            createTableBuilder.append(" ");
            createTableBuilder.append(fieldsList.get(nextKey));
            // The separator is written only when another key follows, so the last column is not
            // followed by a comma before the closing parenthesis.
            if(iterator.hasNext()) {
                createTableBuilder.append(", ");
            }else{
                break;
            }
        }

        createTableBuilder.append(");");
        // The statement goes through NBSSQLiteInstrumentation.execSQL whenever db is a
        // SQLiteDatabase instance; only the other branch calls execSQL on db directly.
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL(createTableBuilder.toString());
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, createTableBuilder.toString());
        }
        // IF NOT EXISTS leaves an existing table with its old column set, so this step is what
        // brings such a table up to the columns in the map.
        addMissingColumns(db, tableName, fieldsList);
    }

    /**
     * Only adds columns, never drops or retypes them: a column in the table but absent from the
     * map, such as _id, is left alone.
     */
    private void addMissingColumns(SQLiteDatabase db, String tableName, LinkedHashMap<String, String> fieldsList) {
        HashSet<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // Names are lowercased with Locale.US on both sides because SQLite column names
                // are case-insensitive, so "PortraitUrl" in the table matches the "portraitUrl"
                // key instead of prompting a duplicate ADD COLUMN.
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        for (Map.Entry<String, String> entry : fieldsList.entrySet()) {
            if (!existing.contains(entry.getKey().toLowerCase(Locale.US))) {
                // Example: a t_contact_group table holding only _id, u_id and name gets ALTER
                // TABLE t_contact_group ADD COLUMN member_count INTEGER and then the same for
                // user_id; rows already there read NULL in each added column.
                NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE " + tableName + " ADD COLUMN " + entry.getKey() + " " + entry.getValue());
            }
        }
    }

    /**
     * 创建服务器配置表t_server_config
     * @param db
     * @param columns
     */
    private void createServerConfigTable(SQLiteDatabase db, LinkedHashMap<String, String> columns) {
        // The map is reused across tables, so clearing it first keeps the previous table's columns
        // out of this one.
        columns.clear();
        columns.put("ser_id", "VARCHAR(100)");
        columns.put("ser_name", "VARCHAR(100)");
        columns.put("ser_ipaddress", "VARCHAR(100)");
        columns.put("openfire_address", "VARCHAR(100)");
        columns.put("user_syncaddress", "VARCHAR(100)");
        columns.put("server_code", "VARCHAR(100)");
        columns.put("lastchange", "VARCHAR(100)");

        createTable(db, "t_server_config", columns);
    }

    /**
     * 创建消息表
     *
     * @param db
     * @param columns
     */
    private void createMessageTable(SQLiteDatabase db, LinkedHashMap<String, String> columns) {
        columns.clear();
        // Keys are written verbatim into SQL, so changing a name such as messaage_id makes
        // addMissingColumns add a new column and leaves the old one with its data.
        columns.put("messaage_id", "VARCHAR(100)");
        columns.put("title", "VARCHAR(100)");
        columns.put("content", "VARCHAR(300)");
        columns.put("type", "INTEGER");
        columns.put("producetype", "INTEGER");
        columns.put("publish_date", "VARCHAR(30)");
        columns.put("source", "VARCHAR(100)");
        columns.put("is_read", "INTEGER");
        columns.put("user_id", "VARCHAR(100)");
        columns.put("url", "VARCHAR(50)");
        columns.put("client_url", "VARCHAR(50)");
        columns.put("mobile_url", "VARCHAR(50)");
        columns.put("cover", "VARCHAR(50)");
        columns.put("chat_type", "INTEGER");
        columns.put("chat_user_info", "TEXT");
        columns.put("appkey", "VARCHAR(100)");

        createTable(db, "t_message", columns);
    }

    /**
     * 创建联系人组表
     *
     * @param db
     * @param columns
     */
    private void createContactGroupTable(SQLiteDatabase db, LinkedHashMap<String, String> columns){
        columns.clear();
        columns.put("u_id", "VARCHAR(100)");
        columns.put("name", "VARCHAR(100)");
        columns.put("member_count", "INTEGER");
        columns.put("user_id", "VARCHAR(100)");

        createTable(db, "t_contact_group", columns);
    }

    /**
     * 创建联系人组表(个人)
     *
     * @param db
     * @param columns
     */
    private void createContactGroupGerenTable(SQLiteDatabase db, LinkedHashMap<String, String> columns){
        // Same column set as t_contact_group, kept in its own table so the two groups of rows
        // never mix.
        columns.clear();
        columns.put("u_id", "VARCHAR(100)");
        columns.put("name", "VARCHAR(100)");
        columns.put("member_count", "INTEGER");
        columns.put("user_id", "VARCHAR(100)");

        createTable(db, "t_contact_group_geren", columns);
    }

    /**
     * 创建联系人表
     *
     * @param db
     * @param columns
     */
    private void createContactFriendsTable(SQLiteDatabase db, LinkedHashMap<String, String> columns){
        columns.clear();
        columns.put("u_id", "VARCHAR(100)");
        columns.put("g_id", "VARCHAR(100)");
        columns.put("user_id", "VARCHAR(100)");
        columns.put("screen_name", "VARCHAR(100)");
        columns.put("true_name", "VARCHAR(100)");
        columns.put("mobile", "VARCHAR(12)");
        columns.put("email", "VARCHAR(50)");
        columns.put("quanpin", "VARCHAR(50)");
        columns.put("jianpin", "VARCHAR(50)");
        columns.put("portraitUrl", "VARCHAR(100)");
        columns.put("qq", "VARCHAR(15)");

        createTable(db, "t_contact_friends", columns);
    }

    /**
     * 创建联系人表(个人)
     *
     * @param db
     * @param columns
     */
    private void createContactFriendsGerenTable(SQLiteDatabase db, LinkedHashMap<String, String> columns){
        // Mirrors t_contact_friends column for column; a column added to one of the two maps is
        // not added to the other.
        columns.clear();
        columns.put("u_id", "VARCHAR(100)");
        columns.put("g_id", "VARCHAR(100)");
        columns.put("user_id", "VARCHAR(100)");
        columns.put("screen_name", "VARCHAR(100)");
        columns.put("true_name", "VARCHAR(100)");
        columns.put("mobile", "VARCHAR(12)");
        columns.put("email", "VARCHAR(50)");
        columns.put("quanpin", "VARCHAR(50)");
        columns.put("jianpin", "VARCHAR(50)");
        columns.put("portraitUrl", "VARCHAR(100)");
        columns.put("qq", "VARCHAR(15)");

        createTable(db, "t_contact_friends_geren", columns);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One map serves all six tables, each create method clearing it before filling it again.
        LinkedHashMap<String, String> createTableColumns = new LinkedHashMap<String, String>();

        // 创建服务器配置表
        createServerConfigTable(db, createTableColumns);

        // 创建消息表
        createMessageTable(db, createTableColumns);

        // 创建联系人组表
        createContactGroupTable(db, createTableColumns);

        // 创建个人联系人组表
        createContactGroupGerenTable(db, createTableColumns);

        // 创建联系人表
        createContactFriendsTable(db, createTableColumns);

        // 创建个人联系人表
        createContactFriendsGerenTable(db, createTableColumns);
    }

    /**
     * Runs inside the upgrade transaction that SQLiteOpenHelper opens, after which the stored
     * version becomes newVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is created with IF NOT EXISTS, so this call can run on any schema. It adds
        // tables an older database lacks and adds any missing columns to tables that already
        // exist.
        onCreate(db);

        // 20161006, 删除旧表后重建
        if (newVersion == 20161006) {
            // Each block below runs only when newVersion equals its exact value, not for upgrades
            // that pass over that value.
            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("DROP TABLE IF EXISTS t_session");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "DROP TABLE IF EXISTS t_session");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("DROP TABLE IF EXISTS t_message");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "DROP TABLE IF EXISTS t_message");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("DROP TABLE IF EXISTS t_notify");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "DROP TABLE IF EXISTS t_notify");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("DROP TABLE IF EXISTS t_check_people");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "DROP TABLE IF EXISTS t_check_people");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("DROP TABLE IF EXISTS t_task_people");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "DROP TABLE IF EXISTS t_task_people");
            }

            // Rebuilds only the tables onCreate defines, so t_message comes back empty while
            // t_session, t_notify, t_check_people and t_task_people stay removed.
            onCreate(db);
        }

        // 20161212, 联系人表增加拼音字段, 消息表增加地址、封面及聊天类型字段
        if(newVersion == 20161212) {
            // Adds the pinyin columns to t_contact_friends and the link, cover and chat type
            // columns to t_message, in that order.
            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE t_contact_friends ADD COLUMN quanpin VARCHAR(50)");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE t_contact_friends ADD COLUMN quanpin VARCHAR(50)");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE t_contact_friends ADD COLUMN jianpin VARCHAR(50)");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE t_contact_friends ADD COLUMN jianpin VARCHAR(50)");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE t_message ADD COLUMN url VARCHAR(50)");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE t_message ADD COLUMN url VARCHAR(50)");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE t_message ADD COLUMN client_url VARCHAR(50)");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE t_message ADD COLUMN client_url VARCHAR(50)");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE t_message ADD COLUMN mobile_url VARCHAR(50)");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE t_message ADD COLUMN mobile_url VARCHAR(50)");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE t_message ADD COLUMN cover VARCHAR(50)");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE t_message ADD COLUMN cover VARCHAR(50)");
            }

            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE t_message ADD COLUMN chat_type INTEGER");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE t_message ADD COLUMN chat_type INTEGER");
            }
        }

        // 20170324, t_message表增加mobile_url
        if(newVersion == 20170324) {
            // Applies only when the target version is exactly this one, adding mobile_url to
            // t_message alone.
            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE t_message ADD COLUMN mobile_url VARCHAR(50)");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE t_message ADD COLUMN mobile_url VARCHAR(50)");
            }
        }

        if (newVersion == 20170419) {
            // Declares true_name as VARCHAR(50); onCreate and addMissingColumns declare it
            // VARCHAR(100), and whichever statement creates the column fixes its declared type.
            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE t_contact_friends ADD COLUMN true_name VARCHAR(50)");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE t_contact_friends ADD COLUMN true_name VARCHAR(50)");
            }
        }
    }
}
