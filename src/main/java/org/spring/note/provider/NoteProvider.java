/*
 * Exposes the notes table through a content provider, and every read and write goes through the
 * static DbAdapter, which onCreate initialises. Query serves two cases. Search suggestions are
 * built as raw SQL with the column aliases the search framework reads. Normal queries are built
 * with SQLiteQueryBuilder for the whole list or for one note by ID. Insert, update and delete send
 * change notifications only when rows were affected, and query registers its cursor for those
 * notifications.
 */
package org.spring.note.provider;

import static org.spring.note.provider.NoteProviderMetaData.AUTHORITY;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import org.spring.note.db.DbAdapter;
import org.spring.note.provider.NoteProviderMetaData.NoteTableMetaData;

/**
 * 笔记内容提供器
 *
 */
public class NoteProvider extends ContentProvider {
	
	/**
	 * Identity map of the allowed columns; once set on the builder, a null projection expands to
	 * these four columns and other names are rejected.
	 */
	private static HashMap<String,String> noteProjectionMap=new HashMap<String,String>();
	static{
		noteProjectionMap.put(NoteTableMetaData.NOTE_ID, NoteTableMetaData.NOTE_ID);
		noteProjectionMap.put(NoteTableMetaData.NOTE_TITLE, NoteTableMetaData.NOTE_TITLE);
		noteProjectionMap.put(NoteTableMetaData.NOTE_CONTENT, NoteTableMetaData.NOTE_CONTENT);
		noteProjectionMap.put(NoteTableMetaData.NOTE_DATE, NoteTableMetaData.NOTE_DATE);
	}
	
	private static final int URI_GET_NOTE_LIST=1;
	
	private static final int URI_GET_NOTE=2;
	
	private static final int URI_INSERT_NOTE=3;
	
	//搜索建议
	private static final int URI_SUGGEST=4;
	//匹配URI
	private static final UriMatcher matcher;
	static{
		matcher=new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, "notes", URI_GET_NOTE_LIST);
		
		// # matches only numeric segments, so notes/add does not fall under the single-note case.
		matcher.addURI(AUTHORITY, "notes/#", URI_GET_NOTE);
		matcher.addURI(AUTHORITY, "notes/add", URI_INSERT_NOTE);
		
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, URI_SUGGEST);
	}
	
	@Override
	public boolean onCreate() {
		DbAdapter.init(this.getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows=DbAdapter.delete(NoteTableMetaData.TABLE_NAME, selection, selectionArgs);
		if(rows>0){
			this.getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		// URIs that match neither the list nor a single note, including notes/add and suggestions,
		// get null.
		String type=null;
		switch (matcher.match(uri)) {
		case URI_GET_NOTE_LIST:
			type=NoteTableMetaData.CONTENT_TYPE;
			break;
		case URI_GET_NOTE:
			type=NoteTableMetaData.CONTENT_ITEM_TYPE;
			break;
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A pubDate supplied by the caller is kept; otherwise the current time in milliseconds is
		// stamped.
		if(values.get(NoteTableMetaData.NOTE_DATE)==null){
			values.put(NoteTableMetaData.NOTE_DATE, System.currentTimeMillis());
		}
		long rowID=DbAdapter.insert(NoteTableMetaData.TABLE_NAME, NoteTableMetaData.NOTE_CONTENT, values);
		if(rowID>0){
			//得到一个新增的Uri
			Uri insertedNoteURI=ContentUris.withAppendedId(NoteTableMetaData.CONTENT_URI, rowID);
			//提交给一个监听器
			this.getContext().getContentResolver().notifyChange(insertedNoteURI, null);
			return insertedNoteURI;
		}
		// Reached when DbAdapter returns a row ID of zero or less.
		throw  new SQLException("Failed to inserted row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		if(matcher.match(uri)==URI_SUGGEST){
			// Suggestions need exactly one non-empty argument, the typed text; anything else
			// returns null rather than an empty cursor.
			if(selectionArgs.length==1&&selectionArgs[0].length()!=0){
				String sql=String.format("select %s as %s ,%s as %s,%s as %s from %s ", 
						NoteTableMetaData.NOTE_ID,"_id",NoteTableMetaData.NOTE_TITLE,SearchManager.SUGGEST_COLUMN_TEXT_1,
						NoteTableMetaData.NOTE_ID,SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,	
						NoteTableMetaData.TABLE_NAME);
				// The WHERE clause uses the suggest_text_1 alias, so typing "plan" gives LIKE
				// '%plan%' over titles.
				c=DbAdapter.rawQuery(sql+"where "+SearchManager.SUGGEST_COLUMN_TEXT_1+" LIKE ?", new String[]{"%"+selectionArgs[0]+"%"});
			}else{
				return null;
			}
		}else{
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(NoteTableMetaData.TABLE_NAME);
			switch (matcher.match(uri)) {
			case URI_GET_NOTE_LIST:
				qb.setProjectionMap(noteProjectionMap);
				break;
			case URI_GET_NOTE:
				qb.setProjectionMap(noteProjectionMap);
				// For notes/12, segment 1 is "12", so the query is limited to _id=12.
				qb.appendWhere(NoteTableMetaData.NOTE_ID + "=" + uri.getPathSegments().get(1));
				break;
			default:
				break;
			}

			String orderby;
			if (TextUtils.isEmpty(sortOrder)) {
				orderby = NoteTableMetaData.DEFAULT_SORT_ORDER;
			} else {
				orderby = sortOrder;
			}
			c = qb.query(DbAdapter.getDB(),
					projection, selection, selectionArgs, null, null, orderby);
			// Ties the cursor to this URI so notifyChange calls from insert, update and delete can
			// refresh it.
			c.setNotificationUri(this.getContext().getContentResolver(), uri);
		}
		c.moveToFirst();
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Every update overwrites pubDate with the current time, so edited notes move to the top
		// of the default newest-first order.
		values.put(NoteTableMetaData.NOTE_DATE, System.currentTimeMillis());
		int effectRows=DbAdapter.update(NoteTableMetaData.TABLE_NAME, values, selection, selectionArgs);
		if(effectRows>0){
			// Notifies the collection URI rather than the passed one, so observers of the whole
			// note list hear of the change.
			this.getContext().getContentResolver().notifyChange(NoteTableMetaData.CONTENT_URI, null);
		}
		return effectRows;
	}

}
