/*
 * Stores contacts in a SQLite table "users" keyed by username, in a database file named after the
 * user logged in when the UserDao is built. Each method opens the database through the helper and
 * closes it before returning, so an instance can be made per call, as DemoHelper does. onCreate
 * builds the table on first open.
 */
package com.easemob.chatuidemo.db;

import java.util.HashMap;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;

/** 联系人表，每个登录用户一个库 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_HUIYUAN = "huiyuan";
	public static final String COLUMN_NAME_SIGN = "sign";

	private final SQLiteOpenHelper helper;

	public UserDao(Context context) {
		// The file name is fixed at construction. A UserDao made before a user switch keeps using
		// the earlier user's file, and with no user logged in the name becomes "null_demo.db".
		helper = new SQLiteOpenHelper(context, EMChatManager.getInstance().getCurrentUser() + "_demo.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
						+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT, " + COLUMN_NAME_HUIYUAN
						+ " TEXT, " + COLUMN_NAME_SIGN + " TEXT)");
			}

			// With version 1 this hook does not run until the version number passed above is
			// raised.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 保存或更新一个联系人 */
	public void saveContact(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		values.put(COLUMN_NAME_HUIYUAN, user.getIsHuiYuan());
		values.put(COLUMN_NAME_SIGN, user.getGeXingQianMing());
		// replace inserts the row, or replaces it when the username already exists, so saving a
		// contact twice keeps one row with the newer values.
		helper.getWritableDatabase().replace(TABLE_NAME, null, values);
		helper.close();
	}

	public Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		Cursor c = helper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
		// An empty table gives an empty map. Duplicate usernames cannot occur, because username is
		// the primary key.
		while (c.moveToNext()) {
			EaseUser user = new EaseUser(c.getString(c.getColumnIndex(COLUMN_NAME_ID)));
			user.setNick(c.getString(c.getColumnIndex(COLUMN_NAME_NICK)));
			user.setAvatar(c.getString(c.getColumnIndex(COLUMN_NAME_AVATAR)));
			user.setIsHuiYuan(c.getString(c.getColumnIndex(COLUMN_NAME_HUIYUAN)));
			user.setGeXingQianMing(c.getString(c.getColumnIndex(COLUMN_NAME_SIGN)));
			users.put(user.getUsername(), user);
		}
		c.close();
		helper.close();
		return users;
	}
}
