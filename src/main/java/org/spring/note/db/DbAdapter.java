/*
 * Opens the notes SQLite database through a private SQLiteOpenHelper and keeps the handle in one
 * static field that every static method uses. init must run before insert, update, delete,
 * rawQuery or getDB, since the field is null until then. Each later init call replaces the handle
 * with a freshly opened one.
 */
package org.spring.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.spring.note.provider.NoteProviderMetaData;
import org.spring.note.provider.NoteProviderMetaData.NoteTableMetaData;

/**
 * 笔记数据库，NoteProvider 通过它读写 notes 表
 */
public class DbAdapter {

	private static SQLiteDatabase db;

	private DbAdapter() {

	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, NoteProviderMetaData.DATABASE_NAME, null,
					NoteProviderMetaData.DATAVASE_VERSION);
		}

		/**
		 * Runs only when the database file is first created; it builds the notes table with an
		 * autoincrement id, title and content text, and an integer date.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// pubDate holds epoch milliseconds
			db.execSQL("CREATE TABLE " + NoteTableMetaData.TABLE_NAME + " ("
					+ NoteTableMetaData.NOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ NoteTableMetaData.NOTE_TITLE + " TEXT,"
					+ NoteTableMetaData.NOTE_CONTENT + " TEXT,"
					+ NoteTableMetaData.NOTE_DATE + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * 打开数据库，每次调用都重新打开
	 */
	public static void init(Context context) {
		// getWritableDatabase creates the file and calls onCreate the first time, then keeps the
		// helper's connection.
		db = new DatabaseHelper(context).getWritableDatabase();
	}

	public static SQLiteDatabase getDB() {
		return db;
	}

	public static long insert(String table, String nullColumnHack,
			ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public static int update(String table, ContentValues values,
			String selection, String[] selectionArgs) {
		return db.update(table, values, selection, selectionArgs);
	}

	public static int delete(String table, String selection,
			String[] selectionArgs) {
		return db.delete(table, selection, selectionArgs);
	}

	public static Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}
}
