/*
 * Handles search intents for notes in two ways. An ACTION_SEARCH intent lists the notes whose
 * title contains the query text. An ACTION_VIEW intent, such as a picked suggestion, forwards
 * straight to EditNote and closes this activity. Both paths, and a tap on a listed result, start
 * EditNote with the note ID as a String extra named noteID and log a viewNote analytics event.
 */
package org.spring.note;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.List;

import org.spring.note.adapter.NoteListAdapter;
import org.spring.note.provider.NoteProviderMetaData.NoteTableMetaData;

/**
 * 搜索笔记
 *
 */
public class Search extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置布局
		setContentView(R.layout.search);

		//设置标题样式
		RelativeLayout titleLayout=(RelativeLayout)this.findViewById(R.id.txTitle);
		titleLayout.setBackgroundResource(R.drawable.bar);
		//查询字符串
		Intent intent=getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	        String keywordTitle = intent.getStringExtra(SearchManager.QUERY).trim();
	        this.setTitle(R.string.searchTitle);
	        ((TextView)findViewById(R.id.searchTitle)).setText(String.format("%s \"%s\"",this.getString(R.string.searchFor),keywordTitle));
	        ContentResolver cr=this.getContentResolver();
	        // The query is wrapped in % on both sides so LIKE matches it anywhere in the title;
	        // searching "meet" matches "Team meeting".
	        Cursor c=cr.query(NoteTableMetaData.CONTENT_URI, null, "title like ?", new String[]{"%"+keywordTitle+"%"}, null);
	        // The activity manages the cursor, so the cursor follows the activity's lifecycle.
	        startManagingCursor(c);
	        ListAdapter listAdapter=new NoteListAdapter(this,R.layout.note_item,c,new String[]{NoteTableMetaData.NOTE_TITLE,NoteTableMetaData.NOTE_DATE},new int[]{R.id.txTitle,R.id.txDate});
			setListAdapter(listAdapter);
			
	    }else if(Intent.ACTION_VIEW.equals(intent.getAction())){
	    	//打开查询之外的记录，比如System Search的记录
	    	Uri uri=intent.getData();
	    	List<String> path = uri.getPathSegments();
			MobclickAgent.onEvent(this, "viewNote", "from search");
			Intent i=new Intent(this,EditNote.class);
			// The note ID is taken as the last path segment of the data URI, so a URI ending in
			// notes/7 opens note 7.
			i.putExtra("noteID", path.get(path.size()-1));
			this.startActivity(i);
			finish();
	    }
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		MobclickAgent.onEvent(this, "viewNote", "from search");
		Intent intent=new Intent(this,EditNote.class);
    	// The row id is turned into a String because EditNote receives noteID as text on both the
    	// search and view paths.
    	intent.putExtra("noteID", String.valueOf(id));
    	this.startActivity(intent);
	}
}
