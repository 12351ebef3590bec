/*
 * Reads and writes the t_server_config table of server entries, mapping each row to a
 * ServerConfigEntity in fromCursor. The two query methods open a readable database themselves and
 * close it before returning. deleteAll and insert instead work on a database the caller passes in
 * and leave it open, so the caller can run them together, for example inside one transaction, and
 * must close that database afterwards.
 */
package com.dorrevex.dc.teacher.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.dorrevex.dc.teacher.database.TeacherDbHelper;
import com.dorrevex.dc.teacher.entity.ServerConfigEntity;

import java.util.ArrayList;

@NBSInstrumented
public class ServerConfigDao extends TeacherDbHelper{

    public ServerConfigDao(Context context) {
        super(context);
    }

    /**
     * Copies the row the cursor currently points at into a new entity; the caller moves and closes
     * the cursor.
     */
    private ServerConfigEntity fromCursor(Cursor cursor) {
        ServerConfigEntity entity = new ServerConfigEntity();
        entity.id = cursor.getString(cursor.getColumnIndex("ser_id"));
        entity.lastchange = cursor.getString(cursor.getColumnIndex("lastchange"));
        entity.openFireAddress = cursor.getString(cursor.getColumnIndex("openfire_address"));
        entity.serverCode = cursor.getString(cursor.getColumnIndex("server_code"));
        entity.serverIp = cursor.getString(cursor.getColumnIndex("ser_ipaddress"));
        entity.serverName = cursor.getString(cursor.getColumnIndex("ser_name"));
        entity.syncUserAddress = cursor.getString(cursor.getColumnIndex("user_syncaddress"));
        return entity;
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public void deleteAll(SQLiteDatabase db){
        NBSSQLiteInstrumentation.delete(db, "t_server_config", null,
                null);
    }

    public void insert(SQLiteDatabase db, ServerConfigEntity serverConfigEntity){
        // A null entity is skipped and nothing is written.
        if (serverConfigEntity == null){
            return;
        }
        this.values.clear();//清空ContentValues
        // The clear above matters because values is shared with every other write on this object;
        // without it, keys from an earlier call could carry into this row.
        this.values.put("ser_id", serverConfigEntity.id);
        this.values.put("ser_name", serverConfigEntity.serverName);
        this.values.put("ser_ipaddress", serverConfigEntity.serverIp);
        this.values.put("openfire_address", serverConfigEntity.openFireAddress);
        this.values.put("user_syncaddress", serverConfigEntity.syncUserAddress);
        this.values.put("server_code", serverConfigEntity.serverCode);
        this.values.put("lastchange", serverConfigEntity.lastchange);
        NBSSQLiteInstrumentation.insert(db, "t_server_config",
                null, this.values);
    }

    /**
     * Returns every row in no set order; an empty table gives an empty list.
     */
    public ArrayList<ServerConfigEntity> queryByAll() {
        ArrayList<ServerConfigEntity> list = new ArrayList<ServerConfigEntity>();
        //创建一个可读的数据库并返回
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        cursor = NBSSQLiteInstrumentation.query(db, "t_server_config", null, null,
                null, null, null, null);
        while (cursor.moveToNext()) //循环取出游标指向的每条记录
        {
            list.add(fromCursor(cursor));
        }
        cursor.close(); //关闭游标，释放资源
        db.close();
        return list;
    }
    public ArrayList<ServerConfigEntity> queryByKeyword(String keyword) {

        ArrayList<ServerConfigEntity> list = new ArrayList<ServerConfigEntity>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        // The same pattern fills all four placeholders, so a row matches if keyword appears in its
        // name, sync address, openfire address or IP. For example, keyword 10.0 matches
        // ser_ipaddress 10.0.0.5. Any % or _ in keyword acts as a wildcard.
        String sql = "ser_name LIKE ? or "
                + "user_syncaddress LIKE ? or "
                + "openfire_address LIKE ? or "+
                "ser_ipaddress LIKE ?";
        String pattern = "%" + keyword + "%";
        String[] selectArgs = {pattern, pattern, pattern, pattern};

        cursor = NBSSQLiteInstrumentation.query(db, "t_server_config", null, sql,
                selectArgs, null, null, null);
        while (cursor.moveToNext()){
            list.add(fromCursor(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

}
