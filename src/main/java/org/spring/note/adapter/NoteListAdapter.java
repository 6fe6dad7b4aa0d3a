/*
 * Binds note rows from a cursor to a row layout, and for the txDate view turns the stored
 * millisecond text into a readable date with DateParser before the normal text binding.
 */
package org.spring.note.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import org.spring.note.R;
import org.spring.note.util.DateParser;

/**
 * 笔记列表的adapter，列表随 provider 的变化自动刷新，日期显示为可读的格式
 */
public class NoteListAdapter extends SimpleCursorAdapter {

	public NoteListAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public void setViewText(TextView v, String text) {
		// Null or empty date text is passed through unchanged, because Long.parseLong would throw
		// on it.
		if (v.getId() == R.id.txDate && text != null && text.length() > 0) {
			text = DateParser.parseMillSecond(mContext, Long.parseLong(text));
		}
		super.setViewText(v, text);
	}
}
