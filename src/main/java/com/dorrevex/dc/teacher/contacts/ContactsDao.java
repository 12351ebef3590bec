/*
 * Stores contact groups and their members in the SQLite tables t_contact_group and
 * t_contact_friends, and reads them back as ContactsGroupEntity and ContactsFriendsEntity objects.
 * Each member row carries its group's id in g_id, and every read uses that column to attach
 * members to their group. deleteAll and insert work on a handle the caller supplies. queryByAll
 * and queryByConditionAll open a readable database themselves and close it before returning. Each
 * database call passes an instanceof check that sends a non-null handle through
 * NBSSQLiteInstrumentation.
 */
package com.dorrevex.dc.teacher.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.dorrevex.dc.teacher.database.TeacherDbHelper;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.ContactsGroupEntity;

import java.util.ArrayList;

/**
 * The class gets getReadableDatabase and the values field from TeacherDbHelper, and the
 * constructor only passes the context up to it.
 */
@NBSInstrumented
public class ContactsDao extends TeacherDbHelper {

	public ContactsDao(Context context) {
		super(context);
	}

	/**
	 * 清空所有
	 */
	public void deleteAll(SQLiteDatabase db, String tablaName) {
		// db is declared as SQLiteDatabase, so any non-null handle fails this negated test and the
		// else branch runs. Null whereClause and whereArgs remove every row of the named table.
		if(!(db instanceof SQLiteDatabase)){
		db.delete(tablaName, null, null);
		}else{
		NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, tablaName, null, null);
		}
	}

	/**
	 * 插入分组及其成员
	 */
	public void insert(SQLiteDatabase db, ContactsGroupEntity groupEntity) {
		// A null group writes nothing at all.
		if (groupEntity != null) {
			// values holds one row at a time and is reused for the group row and every member row,
			// so it is cleared first. Otherwise columns left from an earlier row or call would be
			// written into this one.
			values.clear();
			values.put("user_id", groupEntity.getUserid());
			values.put("u_id", groupEntity.getGroupId());
			values.put("name", groupEntity.getGroupName());
			// The count is copied from the entity as given, not computed from getListFriends, so
			// the stored count and the number of stored member rows can differ.
			values.put("member_count", groupEntity.getMemberCount());

			if(!(db instanceof SQLiteDatabase)){
db.insert("t_contact_group", null, values);
			}else{
			NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "t_contact_group", null, values);
			}
			
			// Each member becomes one t_contact_friends row tagged with the group id. A group with
			// 3 members yields 1 group row and 3 member rows, all with g_id equal to the group's
			// u_id. getListFriends must not return null, because the for-each loop iterates it
			// directly.
			for (ContactsFriendsEntity friends : groupEntity.getListFriends()) {
				values.clear();
				// Both u_id and user_id receive the member's userid.
				values.put("u_id", friends.userid);
				values.put("g_id", groupEntity.getGroupId());
				values.put("user_id", friends.userid);
				values.put("screen_name", friends.screenName);
				values.put("true_name", friends.trueName);
				values.put("mobile", friends.mobile);
				values.put("email", friends.email);
				values.put("portraitUrl", friends.portraitUrl);
				values.put("qq", friends.qq);
				values.put("quanpin", friends.quanpin);
				values.put("jianpin", friends.jianpin);
				if(!(db instanceof SQLiteDatabase)){
db.insert("t_contact_friends", null, values);
				}else{
				NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "t_contact_friends", null, values);
				}
			}

		}
	}

	/**
	 * 根据条件查询所有
	 */
	public ArrayList<ContactsGroupEntity> queryByAll(String userId) {
		// Returns one group for each t_contact_group row whose user_id equals userId, each filled
		// with its members. No match yields an empty list rather than null.
		ArrayList<ContactsGroupEntity> groups = new ArrayList<ContactsGroupEntity>();
		// This database is opened for this call alone and closed before returning.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		String where = "user_id=?";
		String[] selectionArgs = { userId };
		if(!(db instanceof SQLiteDatabase)){
		cursor = db.query("t_contact_group", null, where, selectionArgs, null, null,null);
		}else{
		cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase)db, "t_contact_group", null, where, selectionArgs, null, null,null);
		}
		
		while (cursor.moveToNext()) {
			ContactsGroupEntity group = new ContactsGroupEntity();
			// setUserid is not called on this path, unlike in queryBySelection.
			group.setGroupId(cursor.getString(cursor.getColumnIndex("u_id")));
			group.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
			group.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
			ArrayList<ContactsFriendsEntity> friends = new ArrayList<ContactsFriendsEntity>();
			// Members come from a second query keyed by the group's u_id. For example, a user with
			// 2 groups costs 3 queries in total, all on the same open handle.
			Cursor cursor2 = null;
			String where2 = "g_id=?";
			String[] selectionArgs2 = { group.getGroupId() };
			if(!(db instanceof SQLiteDatabase)){
			cursor2 = db.query("t_contact_friends", null, where2, selectionArgs2, null, null, null);
			}else{
			cursor2 = NBSSQLiteInstrumentation.query((SQLiteDatabase)db, "t_contact_friends", null, where2, selectionArgs2, null, null, null);
			}
			
			while (cursor2.moveToNext()) {
				ContactsFriendsEntity friend = new ContactsFriendsEntity();
				friend.email = cursor2.getString(cursor2.getColumnIndex("email"));
				friend.groupid = cursor2.getString(cursor2.getColumnIndex("g_id"));
				friend.mobile = cursor2.getString(cursor2.getColumnIndex("mobile"));
				friend.portraitUrl = cursor2.getString(cursor2.getColumnIndex("portraitUrl"));
				friend.qq = cursor2.getString(cursor2.getColumnIndex("qq"));
				friend.screenName = cursor2.getString(cursor2.getColumnIndex("screen_name"));
				friend.trueName = cursor2.getString(cursor2.getColumnIndex("true_name"));
				friend.userid = cursor2.getString(cursor2.getColumnIndex("user_id"));
				friend.quanpin = cursor2.getString(cursor2.getColumnIndex("quanpin"));
				friend.jianpin = cursor2.getString(cursor2.getColumnIndex("jianpin"));
				friends.add(friend);
			}
			// Each member cursor is closed before the next group is read, so only one member
			// cursor is open at a time.
			cursor2.close();
			group.setListFriends(friends);
			groups.add(group);
		}
		cursor.close();
		db.close();
		return groups;
	}

	/**
	 * Reads every row of tableName that matches where and selectionArgs as a flat list of members,
	 * without grouping. The table must therefore have the member columns read below. A null where
	 * selects every row, and the database is closed before returning.
	 */
	public ArrayList<ContactsFriendsEntity> queryByConditionAll(String where, String[] selectionArgs, String tableName) {
		ArrayList<ContactsFriendsEntity> friends = new ArrayList<ContactsFriendsEntity>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		if(!(db instanceof SQLiteDatabase)){
		cursor = db.query(tableName, null, where, selectionArgs, null, null, null);
		}else{
		cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase)db, tableName, null, where, selectionArgs, null, null, null);
		}
		while (cursor.moveToNext()) {
			ContactsFriendsEntity friend = new ContactsFriendsEntity();
			friend.email = cursor.getString(cursor.getColumnIndex("email"));
			friend.groupid = cursor.getString(cursor.getColumnIndex("g_id"));
			friend.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			friend.portraitUrl = cursor.getString(cursor.getColumnIndex("portraitUrl"));
			friend.qq = cursor.getString(cursor.getColumnIndex("qq"));
			friend.screenName = cursor.getString(cursor.getColumnIndex("screen_name"));
			friend.trueName = cursor.getString(cursor.getColumnIndex("true_name"));
			friend.userid = cursor.getString(cursor.getColumnIndex("user_id"));
			friend.quanpin = cursor.getString(cursor.getColumnIndex("quanpin"));
			friend.jianpin = cursor.getString(cursor.getColumnIndex("jianpin"));
			friends.add(friend);
		}
		cursor.close();
		db.close();
		return friends;
	}

	/**
	 * 根据条件查询
	 */
	public Parcelable queryBySelection(SQLiteDatabase db, String where, String[] selectionArgs, String tableName) {
		// tempResult stays null when no row matches, or when tableName is neither of the two
		// contact tables.
		Parcelable tempResult = null;// 返回类型
		// A closed handle is swapped for one from getReadableDatabase so the query can still run.
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		Cursor cursor = null;
		if(!(db instanceof SQLiteDatabase)){
		cursor = db.query(tableName, null, where, selectionArgs, null, null, null);
		}else{
		cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase)db, tableName, null, where, selectionArgs, null, null, null);
		}
		// Only the first matching row is used, and any further rows are ignored.
		if (cursor.moveToNext()) {
			// The table name picks the result type. The group table yields a ContactsGroupEntity
			// with its members loaded, and the friends table yields a single
			// ContactsFriendsEntity.
			if (tableName.equals("t_contact_group")) {
				ContactsGroupEntity group = new ContactsGroupEntity();
				tempResult = group;
				group.setGroupId(cursor.getString(cursor.getColumnIndex("u_id")));
				group.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
				group.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
				// This path also reads user_id into the group, which queryByAll does not.
				group.setUserid(cursor.getString(cursor.getColumnIndex("user_id")));
				ArrayList<ContactsFriendsEntity> friends = new ArrayList<ContactsFriendsEntity>();
				Cursor cursor2 = null;
				String where2 = "g_id=?";
				String[] selectionArgs2 = { group.getGroupId() };
				if(!(db instanceof SQLiteDatabase)){
				cursor2 = db.query("t_contact_friends", null, where2, selectionArgs2, null, null, null);
				}else{
				cursor2 = NBSSQLiteInstrumentation.query((SQLiteDatabase)db, "t_contact_friends", null, where2, selectionArgs2, null, null, null);
				}
				while (cursor2.moveToNext()) {
					ContactsFriendsEntity friend = new ContactsFriendsEntity();
					friend.email = cursor2.getString(cursor2.getColumnIndex("email"));
					friend.groupid = cursor2.getString(cursor2.getColumnIndex("g_id"));
					friend.mobile = cursor2.getString(cursor2.getColumnIndex("mobile"));
					friend.portraitUrl = cursor2.getString(cursor2.getColumnIndex("portraitUrl"));
					friend.qq = cursor2.getString(cursor2.getColumnIndex("qq"));
					friend.screenName = cursor2.getString(cursor2.getColumnIndex("screen_name"));
					friend.trueName = cursor2.getString(cursor2.getColumnIndex("true_name"));
					friend.userid = cursor2.getString(cursor2.getColumnIndex("user_id"));
					friend.quanpin = cursor2.getString(cursor2.getColumnIndex("quanpin"));
					friend.jianpin = cursor2.getString(cursor2.getColumnIndex("jianpin"));
					friends.add(friend);
				}
				cursor2.close();
				group.setListFriends(friends);
				cursor.close();
				return tempResult;

			} else if (tableName.equals("t_contact_friends")) {
				// A member read this way stands alone, and its group is known only through the
				// g_id value kept in groupid.
				ContactsFriendsEntity friend = new ContactsFriendsEntity();
				tempResult = friend;
				friend.email = cursor.getString(cursor.getColumnIndex("email"));
				friend.groupid = cursor.getString(cursor.getColumnIndex("g_id"));
				friend.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
				friend.portraitUrl = cursor.getString(cursor.getColumnIndex("portraitUrl"));
				friend.qq = cursor.getString(cursor.getColumnIndex("qq"));
				friend.screenName = cursor.getString(cursor.getColumnIndex("screen_name"));
				friend.trueName = cursor.getString(cursor.getColumnIndex("true_name"));
				friend.userid = cursor.getString(cursor.getColumnIndex("user_id"));
				friend.quanpin = cursor.getString(cursor.getColumnIndex("quanpin"));
				friend.jianpin = cursor.getString(cursor.getColumnIndex("jianpin"));
				cursor.close();
				return tempResult;
			}
		}
		// The cursor is closed on every return path, but the database handle is not closed by this
		// method on any of them.
		cursor.close();
		return tempResult;
	}

	/**
	 * 根据条件查询
	 */
	public Parcelable queryBySelection(String where, String[] selectionArgs, String tableName) {
		// The handle obtained here is passed on and is not closed afterwards.
		SQLiteDatabase db = getReadableDatabase();
		return queryBySelection(db, where, selectionArgs, tableName);
	}


}
