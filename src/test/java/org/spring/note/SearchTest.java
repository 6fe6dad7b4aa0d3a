/*
 * Tests the searchable activity: a search intent lists the notes whose titles match the query and
 * opens a picked one, and the suggestion provider that the searchable metadata declares returns
 * rows whose ids open the editor. searchIntent finds the activity through the package manager, as
 * the system does, and the tests then build it from hand-made intents.
 */
package org.spring.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.spring.note.MainTest.OLD_DATE;
import static org.spring.note.MainTest.day;
import static org.spring.note.MainTest.follow;
import static org.spring.note.MainTest.store;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Resolves the activity that declares ACTION_SEARCH in this package; GET_META_DATA also brings
	 * its searchable metadata.
	 */
	static Intent searchIntent() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName());
		ResolveInfo found = app.getPackageManager().resolveActivity(intent,
				PackageManager.GET_META_DATA);
		return intent.setClassName(app, found.activityInfo.name);
	}

	@Test
	public void searchListsTheNotesWhoseTitlesMatchAndOpensOne() throws Exception {
		store("Groceries", "Groceries", OLD_DATE);
		store("Trip", "Trip\ngrocery store", OLD_DATE);
		store("Big groceries", "Big groceries", OLD_DATE - 1000);
		// The heading shows the trimmed query, so the spaces around ' groc ' do not count.
		Intent intent = searchIntent().putExtra(SearchManager.QUERY, " groc ");
		ActivityController<Search> controller = Robolectric.buildActivity(Search.class, intent)
				.setup();
		Search search = controller.get();
		assertEquals("Search for \"groc\"",
				((TextView) search.findViewById(R.id.searchTitle)).getText().toString());
		ListView list = search.getListView();
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Only titles are matched: Trip holds 'grocery' in its content and is left out, while
		// 'Groceries' matches the lowercase query.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(day(OLD_DATE), ((TextView) list.getChildAt(0).findViewById(R.id.txDate))
				.getText().toString());

		// Row 1 is Big groceries, the older of the two, so results run newest first.
		long id = list.getAdapter().getItemId(1);
		list.performItemClick(list.getChildAt(1), 1, id);
		EditNote editor = follow(search, EditNote.class).get();
		assertEquals("Big groceries",
				((TextView) editor.findViewById(R.id.txTitle)).getText().toString());
	}

	@Test
	public void pickedSuggestionOpensItsNote() throws Exception {
		store("Groceries", "Groceries\nmilk", OLD_DATE);
		store("Trip", "Trip", OLD_DATE);
		Context app = RuntimeEnvironment.getApplication();
		ActivityInfo searchable = app.getPackageManager().getActivityInfo(
				searchIntent().getComponent(), PackageManager.GET_META_DATA);
		SearchableInfo info = SearchableInfo.getActivityMetaData(app, searchable, 0);
		SearchManager manager = (SearchManager) app.getSystemService(Context.SEARCH_SERVICE);

		// An empty query yields no suggestion cursor at all.
		assertNull(manager.getSuggestions(info, ""));
		Cursor c = manager.getSuggestions(info, "roc");
		assertEquals(1, c.getCount());
		assertEquals("Groceries",
				c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		String id = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));

		// Builds the intent the system sends for a picked suggestion: the searchable's suggest
		// action, with the row id appended to its data URI.
		Intent picked = new Intent(info.getSuggestIntentAction(),
				Uri.parse(info.getSuggestIntentData() + "/" + Uri.encode(id)))
				.setComponent(searchIntent().getComponent());
		Search search = Robolectric.buildActivity(Search.class, picked).setup().get();
		// For a picked suggestion, Search finishes itself right away and starts the editor.
		assertTrue(search.isFinishing());
		EditNote editor = follow(search, EditNote.class).get();
		assertEquals("Groceries\nmilk",
				((TextView) editor.findViewById(R.id.txEditor)).getText().toString());
	}
}
