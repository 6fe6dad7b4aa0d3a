/*
 * Holds the constants shared by the provider and its callers: the authority, the notes table and
 * its column names, the MIME types and the default ordering.
 */
package org.spring.note.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class NoteProviderMetaData {

	private NoteProviderMetaData(){
		
	}
	public static final String AUTHORITY="org.spring.note.provider.NoteProvider";
	public static final String DATABASE_NAME="enote.db";
	public static final int DATAVASE_VERSION=1;
	public static final String NOTE_TABLE_NAME="notes";
	
	public static final class NoteTableMetaData implements BaseColumns{
		private NoteTableMetaData(){ 
			
		}
		public static final String TABLE_NAME="notes";
		/**
		 * The notes path matches the list case in NoteProvider's UriMatcher, and appending an ID
		 * gives the single-note URI.
		 */
		public static final Uri CONTENT_URI=Uri.parse("content://"+NoteProviderMetaData.AUTHORITY+"/notes");
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.spring.note";
		public static final String CONTENT_ITEM_TYPE="vnd.android.cursor.item/vnd.spring.note";
		
		public static final String NOTE_ID="_id";
		public static final String NOTE_TITLE="title";
		public static final String NOTE_CONTENT="content";
		public static final String NOTE_DATE="pubDate";
		
		/**
		 * Newest first, since pubDate holds millisecond timestamps that the provider sets.
		 */
		public static final String DEFAULT_SORT_ORDER="pubDate desc";
	}
}
