/*
 * Exercises the notes content provider directly through a ContentResolver: insert, single-row and
 * list queries, sort order, update, delete and MIME types. The tests share no state with the UI
 * tests and use the literal authority URI.
 */
package org.spring.note.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spring.note.provider.NoteProviderMetaData.NoteTableMetaData;

@RunWith(RobolectricTestRunner.class)
public class NoteProviderTest {

	/**
	 * The literal URI must match the provider's authority and path; NoteTableMetaData.CONTENT_URI
	 * is not used here.
	 */
	static final Uri NOTES = Uri.parse("content://org.spring.note.provider.NoteProvider/notes");

	ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * A null pubDate leaves the column out, so the test can see the provider fill it in.
	 */
	Uri insert(String title, Long pubDate) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", title + " text");
		if (pubDate != null) {
			values.put("pubDate", pubDate);
		}
		return resolver.insert(NOTES, values);
	}

	@Test
	public void notesAreInsertedReadChangedAndDeletedByAnyCaller() {
		long before = System.currentTimeMillis();
		// Without a pubDate the provider stores the current time, hence the >= before check.
		Uri first = insert("Zebra", null);
		Uri second = insert("Apple", 1000L);
		Cursor one = resolver.query(first, null, null, null, null);
		assertEquals(1, one.getCount());
		assertEquals("Zebra text", one.getString(one.getColumnIndex("content")));
		assertTrue(one.getLong(one.getColumnIndex("pubDate")) >= before);

		// With no sort order, Zebra, the newer note, comes first, while Apple at 1000 ms sorts
		// later; ordering by title puts Apple first.
		Cursor list = resolver.query(NOTES, null, null, null, null);
		assertEquals("Zebra", list.getString(list.getColumnIndex("title")));
		list = resolver.query(NOTES, null, null, null, "title");
		assertEquals("Apple", list.getString(list.getColumnIndex("title")));

		ContentValues change = new ContentValues();
		change.put("content", "Apple pie");
		assertEquals(1, resolver.update(NOTES, change, "_id=?",
				new String[] { second.getLastPathSegment() }));
		Cursor changed = resolver.query(second, null, null, null, null);
		assertEquals("Apple pie", changed.getString(changed.getColumnIndex("content")));
		// Updating gives the row a new date, later than its original 1000.
		assertTrue(changed.getLong(changed.getColumnIndex("pubDate")) > 1000L);

		assertEquals(1, resolver.delete(NOTES, "_id=?",
				new String[] { first.getLastPathSegment() }));
		list = resolver.query(NOTES, null, null, null, null);
		assertEquals(1, list.getCount());
		assertEquals("Apple", list.getString(list.getColumnIndex("title")));
	}

	@Test
	public void typesOfListAndNote() {
		assertEquals(NoteTableMetaData.CONTENT_TYPE, resolver.getType(NOTES));
		assertEquals(NoteTableMetaData.CONTENT_ITEM_TYPE,
				resolver.getType(Uri.withAppendedPath(NOTES, "3")));
		// A path segment that is not numeric matches neither pattern, and getType returns null.
		assertNull(resolver.getType(Uri.withAppendedPath(NOTES, "add")));
	}
}
