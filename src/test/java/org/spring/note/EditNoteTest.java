/*
 * Robolectric tests for the note editor, reached from Main the way a user would reach it. newNote
 * and openRow click in Main and then follow the intent that the click recorded. type replaces the
 * editor text, and the tests then read the derived title, the rows the provider holds, toasts and
 * started intents. Saving happens on pause, so several tests drive the controller's lifecycle
 * before they read the store.
 */
package org.spring.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.spring.note.MainTest.OLD_DATE;
import static org.spring.note.MainTest.clickDialog;
import static org.spring.note.MainTest.day;
import static org.spring.note.MainTest.follow;
import static org.spring.note.MainTest.launch;
import static org.spring.note.MainTest.list;
import static org.spring.note.MainTest.notes;
import static org.spring.note.MainTest.openMenu;
import static org.spring.note.MainTest.store;
import static org.spring.note.MainTest.text;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;
import org.spring.note.ui.NoteEditor;

@RunWith(RobolectricTestRunner.class)
public class EditNoteTest {

	/** Robolectric's legacy graphics measure every font as 0 high; a device gives real metrics. */
	@Implements(Paint.class)
	public static class MeasuredPaint extends ShadowPaint {
		/**
		 * Fixes ascent at -19 and descent at 4, so one text row measures 4 - (-19) = 23 px, and
		 * returns that 23 as the line spacing.
		 */
		@Implementation
		protected static float nGetFontMetrics(long paint, Paint.FontMetrics metrics,
				boolean useLocale) {
			metrics.ascent = -19;
			metrics.descent = 4;
			metrics.bottom = 5;
			return 23;
		}

		@Implementation
		protected static int nGetFontMetricsInt(long paint, Paint.FontMetricsInt metrics,
				boolean useLocale) {
			// Callers may pass null to get only the spacing, so the fields are filled only when an
			// object is given.
			if (metrics != null) {
				metrics.top = -21;
				metrics.ascent = -19;
				metrics.descent = 4;
				metrics.bottom = 5;
			}
			return 23;
		}
	}

	/**
	 * The click only records the start request; follow then builds and sets up that EditNote, so
	 * the controller it returns is already resumed.
	 */
	static ActivityController<EditNote> newNote(Main main) {
		main.findViewById(R.id.imgAdd).performClick();
		return follow(main, EditNote.class);
	}

	/**
	 * performItemClick needs the row view, the position and the adapter id; list() lays out the
	 * ListView first so getChildAt(position) finds a child.
	 */
	static ActivityController<EditNote> openRow(Main main, int position) {
		ListView list = list(main);
		list.performItemClick(list.getChildAt(position), position,
				list.getAdapter().getItemId(position));
		return follow(main, EditNote.class);
	}

	/**
	 * setText replaces the whole text, which lets the editor's own listeners recompute the title.
	 */
	static void type(EditNote editor, String text) {
		((TextView) editor.findViewById(R.id.txEditor)).setText(text);
	}

	static String title(EditNote editor) {
		return ((TextView) editor.findViewById(R.id.txTitle)).getText().toString();
	}

	@Test
	public void newNoteTakesItsTitleFromTheTextAndIsStoredOnceOnBack() throws Exception {
		Main main = launch();
		// Menu item 1 also starts the editor; only its intent is checked here, and newNote then
		// follows the start made by the add button.
		openMenu(main).performIdentifierAction(1, 0);
		assertEquals(EditNote.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ActivityController<EditNote> controller = newNote(main);
		EditNote editor = controller.get();
		// The leading blank line does not become the title; the expected title is the first 20
		// characters of the next line followed by '...'.
		type(editor, "  \nShopping list for the weekend\nmilk");
		assertEquals("Shopping list for th...", title(editor));
		editor.findViewById(R.id.imgBack).performClick();
		assertTrue(editor.isFinishing());
		// Saving runs on pause. The single row asserted below shows that the back click and the
		// lifecycle together store the note only once, and idle lets the list refresh before it is
		// read.
		controller.pause().stop().destroy();
		MainTest.idle();

		Cursor c = notes(null);
		assertEquals(1, c.getCount());
		assertEquals("Shopping list for th...", c.getString(c.getColumnIndex("title")));
		assertEquals("  \nShopping list for the weekend\nmilk",
				c.getString(c.getColumnIndex("content")));
		assertEquals("Shopping list for th...", text(list(main), 0, R.id.txTitle));
	}

	@Test
	public void titleRules() throws Exception {
		EditNote editor = newNote(launch()).get();
		type(editor, "Plan\nsecond line");
		assertEquals("Plan", title(editor));
		// This single line is longer than 20 characters and is cut to its first 20, 'Nineteen
		// characters ' with its trailing space, and no '...' is expected.
		type(editor, "Nineteen characters here");
		assertEquals("Nineteen characters ", title(editor));
		// With blanks only, the title is a single space rather than empty.
		type(editor, " \n ");
		assertEquals(" ", title(editor));
	}

	@Test
	public void emptyOrOverlongNewNotesAreNotStored() throws Exception {
		Main main = launch();
		// Pausing an untouched new editor stores nothing.
		newNote(main).pause();
		assertEquals(0, notes(null).getCount());

		ActivityController<EditNote> controller = newNote(main);
		// 4001 'x' characters: pausing shows the cannotSave toast and stores nothing, so this
		// length is over the editor's limit.
		type(controller.get(), new String(new char[4001]).replace('\0', 'x'));
		controller.pause();
		assertEquals(controller.get().getString(R.string.cannotSave),
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, notes(null).getCount());
	}

	@Test
	public void rowOpensItsNoteAndOnlyAChangeIsStoredWithANewDate() throws Exception {
		store("Trip", "Trip\nday one", OLD_DATE);
		Main main = launch();
		ActivityController<EditNote> controller = openRow(main, 0);
		EditNote editor = controller.get();
		assertEquals("Trip", title(editor));
		assertEquals("Trip\nday one",
				((TextView) editor.findViewById(R.id.txEditor)).getText().toString());
		assertEquals(day(OLD_DATE),
				((TextView) editor.findViewById(R.id.txInfo)).getText().toString());
		// Opening and closing without a change leaves OLD_DATE in the row.
		controller.pause().stop().destroy();
		Cursor c = notes(null);
		assertEquals(OLD_DATE, c.getLong(c.getColumnIndex("pubDate")));

		controller = openRow(main, 0);
		type(controller.get(), "Trip\nday two");
		controller.pause();
		c = notes(null);
		assertEquals(1, c.getCount());
		assertEquals("Trip\nday two", c.getString(c.getColumnIndex("content")));
		// The change rewrites the same row, so there is still one row, and it gives that row a
		// newer date.
		assertTrue(c.getLong(c.getColumnIndex("pubDate")) > OLD_DATE);
	}

	@Test
	public void deleteButtonAsksThenRemovesTheNote() throws Exception {
		// Drop is newer, so it is row 0 in the default newest-first list and is the note that gets
		// deleted.
		store("Keep", "Keep", OLD_DATE);
		store("Drop", "Drop", System.currentTimeMillis());
		EditNote editor = openRow(launch(), 0).get();
		editor.findViewById(R.id.imgDelete).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(editor.getString(R.string.noteDeleted), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		Cursor c = notes(null);
		assertEquals(1, c.getCount());
		assertEquals("Keep", c.getString(c.getColumnIndex("title")));
	}

	@Test
	public void sendButtonStoresTheNoteAndOffersItWithTheFooter() throws Exception {
		Main main = launch();
		EditNote editor = newNote(main).get();
		// With no text, send starts nothing.
		editor.findViewById(R.id.imgSend).performClick();
		assertNull(shadowOf(editor).getNextStartedActivity());

		type(editor, "Call Bob\nat noon");
		editor.findViewById(R.id.imgSend).performClick();
		assertEquals(1, notes(null).getCount());
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Call Bob", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		// The subject is the title, and the body is the note text followed by the footer line.
		assertTrue(body.startsWith("Call Bob\nat noon\nThis message is sent by eNote"));
	}

	@Test
	public void addButtonStoresAndOpensAFreshEditorAndMenuKeyTogglesTheButtons()
			throws Exception {
		EditNote editor = newNote(launch()).get();
		View region = editor.findViewById(R.id.menuRegion);
		assertEquals(View.GONE, region.getVisibility());
		// Each menu key-up switches menuRegion between GONE and VISIBLE.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, region.getVisibility());
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, region.getVisibility());

		type(editor, "First");
		// Add saves the current note, finishes this editor and starts another one, which begins
		// with an empty title.
		editor.findViewById(R.id.imgAdd).performClick();
		assertEquals(1, notes(null).getCount());
		assertTrue(editor.isFinishing());
		EditNote fresh = follow(editor, EditNote.class).get();
		assertEquals("", title(fresh));
	}

	@Test
	@Config(shadows = MeasuredPaint.class)
	public void textAreaIsRuled() throws Exception {
		NoteEditor area = newNote(launch()).get().findViewById(R.id.txEditor);
		area.setText("one\ntwo\nthree");
		area.layout(0, 0, 300, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
		// The shadowed canvas records each drawn line; with 23 px rows the 91st rule lies at 91 ×
		// 23 = 2093, the last one within 100 + 2000 = 2100 px.
		area.draw(canvas);
		// one line each text row (23 px) down to 2000 px below the view
		assertEquals(91, shadowOf(canvas).getLinePaintHistoryCount());
		assertEquals(23f, shadowOf(canvas).getDrawnLine(0).startY, 0f);
		// Each rule is one layout baseline step below the one before, so the ruling follows the
		// text rows.
		float rowGap = area.getLayout().getLineBaseline(2) - area.getLayout().getLineBaseline(1);
		assertEquals(rowGap, shadowOf(canvas).getDrawnLine(1).startY
				- shadowOf(canvas).getDrawnLine(0).startY, 0f);
	}
}
