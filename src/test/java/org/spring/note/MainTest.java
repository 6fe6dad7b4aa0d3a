/*
 * Shared helpers for every UI test, plus tests of the main list activity. store and notes go
 * through the content resolver, so rows land in the same provider the app reads. launch starts the
 * launcher's activity, follow builds whatever activity was last requested, and openMenu,
 * clickDialog, list and text drive and read the UI. idle has to run after most actions, because
 * list refreshes and dialog results are posted to the main looper.
 */
package org.spring.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.spring.note.provider.NoteProviderMetaData.NoteTableMetaData;
import org.spring.note.version.VersionInfo;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * A fixed past instant in epoch milliseconds, older than any currentTimeMillis value, used
	 * where ordering or an unchanged date is checked.
	 */
	static final long OLD_DATE = 1000000000000L;

	/**
	 * Returns the new row's URI; its last path segment is the row id, which ExchangeTest uses.
	 */
	static Uri store(String title, String content, long pubDate) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		values.put("pubDate", pubDate);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(NoteTableMetaData.CONTENT_URI, values);
	}

	static Cursor notes(String sortOrder) {
		return RuntimeEnvironment.getApplication().getContentResolver()
				.query(NoteTableMetaData.CONTENT_URI, null, null, null, sortOrder);
	}

	/**
	 * The yyyy-MM-dd text the tests expect the list and editor to show for OLD_DATE, formatted in
	 * the default time zone.
	 */
	static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/**
	 * Runs the main looper's pending tasks, such as posted list refreshes and dialog results.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the launcher intent names, as the launcher does. */
	static Main launch() throws Exception {
		// Resolving the class from the launcher entry tests the manifest as well; the cast fails
		// if that entry is not Main.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.spring.note");
		Class<? extends Activity> cls = Class.forName(
				intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return (Main) activity;
	}

	/** Starts the activity that {@code from} asked for, as the system does. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the recorded intent, so each start can be followed only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	static Menu openMenu(Activity activity) {
		activity.openOptionsMenu();
		return shadowOf(activity).getOptionsMenu();
	}

	static AlertDialog clickDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		idle();
		return dialog;
	}

	static ListView list(Activity main) {
		ListView list = main.findViewById(R.id.noteList);
		// Measuring and laying out at 480 × 800 creates the row children that getChildAt and
		// performItemClick need.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	static String text(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter, so reading it does not depend on which rows
		// are laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id))
				.getText().toString();
	}

	/**
	 * VERSION is static, so each test starts again from the free edition.
	 */
	@After
	public void freeEdition() {
		VersionInfo.VERSION = VersionInfo.FREE_VERSION;
	}

	@Test
	public void launcherOpensMainWithStoredNotesBannerAndPitch() throws Exception {
		store("Older", "Older\nbody", OLD_DATE);
		store("Newer", "Newer\nbody", System.currentTimeMillis());
		Main main = launch();
		ListView list = list(main);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Newer", text(list, 0, R.id.txTitle));
		assertEquals(day(OLD_DATE), text(list, 1, R.id.txDate));
		assertTrue(main.findViewById(R.id.txTitle).isShown());
		assertTrue(main.findViewById(R.id.imgAdd).isShown());
		assertTrue(main.findViewById(R.id.imgInfo).isShown());
		LinearLayout banner = main.findViewById(R.id.adView);
		// In the free edition the adView layout holds an AdView as its first child.
		assertTrue(banner.getChildAt(0) instanceof AdView);
		AlertDialog pitch = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pitch.isShowing());
		assertEquals(main.getString(R.string.fullVersion), shadowOf(pitch).getTitle());
	}

	@Test
	public void pitchShowsOnceThenFromTheMenuAndBuyNowOpensTheMarket() throws Exception {
		launch();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		Main main = launch();
		// The second launch shows no new dialog, so the pitch appears only on the first launch.
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
		Menu menu = openMenu(main);
		// The free menu lacks import item 7 and has item 8, which reopens the pitch.
		assertNull(menu.findItem(7));
		menu.performIdentifierAction(8, 0);
		AlertDialog pitch = clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.fullVersion), shadowOf(pitch).getTitle());
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
	}

	@Test
	public void fullEditionWelcomesOnceShowsNoBannerAndOffersImport() throws Exception {
		VersionInfo.VERSION = VersionInfo.FULL_VERSION;
		Main main = launch();
		assertEquals(main.getString(R.string.welcome),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The full edition adds no banner child.
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.adView)).getChildCount());
		Menu menu = openMenu(main);
		assertNotNull(menu.findItem(7));
		assertNull(menu.findItem(8));
	}

	@Test
	public void sortByTitleIsRememberedAndTheItemOffersTheOtherOrder() throws Exception {
		store("Beta", "Beta", System.currentTimeMillis());
		store("Alpha", "Alpha", OLD_DATE);
		Main main = launch();
		Menu menu = openMenu(main);
		// Item 4's title names the order it switches to, not the current one.
		assertEquals(main.getString(R.string.sortByTitle), menu.findItem(4).getTitle());
		menu.performIdentifierAction(4, 0);
		assertEquals("Alpha", text(list(main), 0, R.id.txTitle));
		assertEquals(main.getString(R.string.sortByDate), menu.findItem(4).getTitle());

		// A fresh launch still sorts by title, so the choice is kept outside the activity.
		main = launch();
		assertEquals("Alpha", text(list(main), 0, R.id.txTitle));
		menu = openMenu(main);
		assertEquals(main.getString(R.string.sortByDate), menu.findItem(4).getTitle());
		menu.performIdentifierAction(4, 0);
		assertEquals("Beta", text(list(main), 0, R.id.txTitle));
		assertEquals(main.getString(R.string.sortByTitle), menu.findItem(4).getTitle());
	}

	@Test
	public void aboutVisitsTheWebPageAndFeedbackStartsAMail() throws Exception {
		Main main = launch();
		openMenu(main).performIdentifierAction(2, 0);
		AlertDialog about = clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.app_name), shadowOf(about).getTitle());
		Intent visit = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals("http://www.notes.example/bbs", visit.getDataString());

		openMenu(main).performIdentifierAction(3, 0);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("eNote Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("feedback@notes.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void searchButtonRequestsTheSystemSearch() throws Exception {
		Main main = launch();
		// The search manager is fetched only when the search button is clicked.
		assertNull(ReflectionHelpers.getField(main, "mSearchManager"));
		main.findViewById(R.id.imgInfo).performClick();
		assertNotNull(ReflectionHelpers.getField(main, "mSearchManager"));
	}

	@Test
	public void longPressSendsOrDeletesThePressedNote() throws Exception {
		store("Keep", "Keep me", OLD_DATE);
		store("Drop", "Drop me", System.currentTimeMillis());
		Main main = launch();
		ListView list = list(main);

		// Row 0 is Drop, the newer note; the context menu shows as a dialog whose item 0 sends and
		// item 1 deletes after confirmation.
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Drop", send.getStringExtra(Intent.EXTRA_SUBJECT));

		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Cursor c = notes(null);
		assertEquals(1, c.getCount());
		assertEquals("Keep", c.getString(c.getColumnIndex("title")));
		assertEquals(1, list.getAdapter().getCount());
	}
}
