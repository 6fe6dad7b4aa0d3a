/*
 * Tests exporting and importing notes as text files in the eNoteExchange folder on external
 * storage, driven through Main's menu items 6 (export) and 7 (import). run confirms the item's
 * dialog, waits until the worker's progress dialog goes away and returns the title of the result
 * dialog. VERSION is a static, so it is reset after each test.
 */
package org.spring.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.spring.note.MainTest.OLD_DATE;
import static org.spring.note.MainTest.clickDialog;
import static org.spring.note.MainTest.launch;
import static org.spring.note.MainTest.notes;
import static org.spring.note.MainTest.openMenu;
import static org.spring.note.MainTest.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.spring.note.version.VersionInfo;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

	/**
	 * Export writes to this folder and import reads from it, so write() can plant files there for
	 * import.
	 */
	static File file(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), "eNoteExchange"),
				name);
	}

	/** Confirms the menu item's dialog, then waits for the result that the worker posts. */
	static CharSequence run(Main main, int item) throws Exception {
		openMenu(main).performIdentifierAction(item, 0);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		ProgressDialog progress = ReflectionHelpers.getField(main, "progressDialog");
		assertTrue(ShadowDialog.getShownDialogs().contains(progress));
		// Polls up to 500 times at 10 ms, about 5 s, and idles the main looper each time so the
		// result that the worker posts can close the progress dialog and show its own dialog.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			MainTest.idle();
		}
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(result.isShowing());
		return shadowOf(result).getTitle();
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()),
				StandardCharsets.UTF_8);
	}

	static void write(String name, String text) throws Exception {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * VERSION is shared static state; resetting it keeps a full-edition test from leaking into the
	 * next one.
	 */
	@After
	public void freeEdition() {
		VersionInfo.VERSION = VersionInfo.FREE_VERSION;
	}

	@Test
	public void exportWritesEveryNoteWithItsHeader() throws Exception {
		String trip = store("Trip", "Trip\nday one", OLD_DATE).getLastPathSegment();
		String ab = store("A/B", "A/B", OLD_DATE).getLastPathSegment();
		String again = store("Trip", "Trip\nday two", OLD_DATE).getLastPathSegment();
		Main main = launch();
		assertEquals(main.getString(R.string.exportFinishText), run(main, 6));
		// Each file holds a header line with the note id and date, then the content with each \n
		// written as \r\n.
		assertEquals("META-DATA-ENOTE|ID=" + trip + ":DATE=" + OLD_DATE + "\nTrip\r\nday one",
				read("Trip.txt"));
		// a second note with the same title gets its own file
		assertEquals("META-DATA-ENOTE|ID=" + again + ":DATE=" + OLD_DATE + "\nTrip\r\nday two",
				read("Trip_" + again + ".txt"));
		// The '/' in the title becomes '_' in the file name.
		assertEquals("META-DATA-ENOTE|ID=" + ab + ":DATE=" + OLD_DATE + "\nA/B", read("A_B.txt"));
	}

	@Test
	public void importReadsEachFileAndSkipsStoredContent() throws Exception {
		// The import item exists only in the full edition, as MainTest checks.
		VersionInfo.VERSION = VersionInfo.FULL_VERSION;
		store("Kept", "Kept\nfor now", OLD_DATE);
		write("Trip.txt", "META-DATA-ENOTE|ID=9:DATE=" + OLD_DATE + "\nTrip\r\nday one");
		Main main = launch();
		// the exported Kept.txt matches the stored note and is skipped
		assertEquals(main.getString(R.string.exportFinishText), run(main, 6));
		assertEquals(main.getString(R.string.importFinishText), run(main, 7));
		// In title order Kept comes before Trip; the imported Trip takes its date from the header,
		// and its \r\n is read back as \n.
		Cursor c = notes("title");
		assertEquals(2, c.getCount());
		c.moveToPosition(1);
		assertEquals("Trip", c.getString(c.getColumnIndex("title")));
		assertEquals("Trip\nday one", c.getString(c.getColumnIndex("content")));
		assertEquals(OLD_DATE, c.getLong(c.getColumnIndex("pubDate")));
	}

	@Test
	public void importWithoutTheFolderFails() throws Exception {
		VersionInfo.VERSION = VersionInfo.FULL_VERSION;
		Main main = launch();
		// Nothing was exported or written, so the folder is absent.
		assertEquals(main.getString(R.string.importFailText), run(main, 7));
	}
}
