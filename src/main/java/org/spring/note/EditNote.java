/*
 * Lets the user create, edit, mail and delete one note stored through the note content provider.
 * When a "noteID" extra is given, that row is loaded into the editor; without one, noteID is "0",
 * which stands for a note not yet in the provider. Each edit rebuilds the title from the first
 * non-blank line and sets changed. saveNote writes only while changed is set: it inserts when
 * noteID is "0" and adopts the new row id, and otherwise it updates the row. Saving runs on back,
 * add, send, the save menu item and onPause; deleting clears changed so that the pause that
 * follows does not write the note again.
 */
package org.spring.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

import java.util.List;

import org.spring.note.provider.NoteProviderMetaData.NoteTableMetaData;
import org.spring.note.ui.NoteEditor;
import org.spring.note.util.DateParser;
import org.spring.note.util.NoteSender;

public class EditNote extends Activity {

	private final int MENU_SAVE = 1;

	private final int MENU_MAIL = 2;

	private final int MENU_DELETE = 4;

	private NoteEditor txEditor;

	private TextView txInfo;

	private TextView txTitle;

	private ImageView imgSend;

	private ImageView imgDelete;

	private ImageView imgAdd;

	private ImageView imgBack;

	private LinearLayout menuRegion;

	private Context self;

	/**
	 * Set by every text change and cleared by a successful save, a load or a delete; saveNote does
	 * nothing while it is false.
	 */
	private boolean changed = false;

	/**
	 * Either "0" for an unsaved note or the row's _id as text; it is used in "_id=?" selections
	 * and parsed as a long for mailing.
	 */
	private String noteID;

	private RelativeLayout titleLayout;

	/**
	 * Text longer than 4000 characters is refused with a toast and nothing is written; changed
	 * stays true, so a later call tries again.
	 */
	private void saveNote() {
		if (changed) {
			if (txEditor.getText().length() > 4000) {
				Toast.makeText(this, R.string.cannotSave, Toast.LENGTH_SHORT)
						.show();
			} else {
				ContentResolver cr = this.getContentResolver();
				ContentValues values = new ContentValues();
				values
						.put("content", txEditor.getText()
								.toString());
				values.put("title", txTitle.getText()
						.toString());
				if (noteID.equals("0")) {
					// A new note with no text is not inserted, and changed stays true, so a later
					// save will insert it once text exists.
					if (txEditor != null && txEditor.length() > 0) {
						Uri uri = cr.insert(NoteTableMetaData.CONTENT_URI,
								values);
						if (uri != null) {
							// The new row id is the last path segment of the returned URI; if it
							// ends in "/17", noteID becomes "17", and later saves take the update
							// branch.
							List<String> pathSegment = uri.getPathSegments();
							noteID = pathSegment.get(pathSegment.size() - 1);
							this.saveSuccess();
						} else {
							Toast.makeText(this, R.string.saveFailed,
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Matches the row by _id; an update that touches zero rows is reported as a
					// failure and leaves changed set.
					if (cr.update(NoteTableMetaData.CONTENT_URI, values,
							"_id=?",
							new String[] { noteID }) > 0)
						this.saveSuccess();
					else
						Toast.makeText(this, R.string.saveFailed,
								Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void saveSuccess() {
		// The info line shows the time of saving, formatted by DateParser, and clearing changed
		// stops onPause or later buttons from writing the same text again.
		txInfo.setText(DateParser.parseMillSecond(this, System
				.currentTimeMillis()));
		changed = false;
	}

	private void loadNote(String id) {
		ContentResolver cr = getContentResolver();
		// Queries CONTENT_URI with the id appended as a path segment and fills the views by
		// matching column names, so the column order of the result does not matter.
		Uri uri = Uri.withAppendedPath(NoteTableMetaData.CONTENT_URI, id);
		Cursor c = cr.query(uri, null, null, null, null);
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				if (c.getColumnName(i).equals("_id")) {
					noteID = c.getString(i);
				} else if (c.getColumnName(i).equals("title")) {
					txTitle.setText(c.getString(i));
				} else if (c.getColumnName(i).equals("pubDate")) {
					// pubDate is read as a long of milliseconds, the same unit saveSuccess passes
					// to DateParser.
					txInfo
							.setText(DateParser.parseMillSecond(this, c
									.getLong(i)));
				} else if (c.getColumnName(i).equals("content")) {
					txEditor.setText(c.getString(i));
				}
			}
			// If no row matches, the views stay empty and noteID keeps the passed value, so a
			// later save takes the update path.
			changed = false;
		}
		c.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_editor);
		self = this;
		// All view lookups must follow setContentView, or findViewById finds nothing.
		txEditor = (NoteEditor) this.findViewById(R.id.txEditor);
		txInfo = (TextView) this.findViewById(R.id.txInfo);
		txTitle = (TextView) this.findViewById(R.id.txTitle);
		titleLayout = (RelativeLayout) this.findViewById(R.id.titleLayout);
		titleLayout.setBackgroundResource(R.drawable.bar);
		imgSend = (ImageView) this.findViewById(R.id.imgSend);
		imgDelete = (ImageView) this.findViewById(R.id.imgDelete);
		menuRegion = (LinearLayout) this.findViewById(R.id.menuRegion);
		imgAdd = (ImageView) this.findViewById(R.id.imgAdd);
		imgBack = (ImageView) this.findViewById(R.id.imgBack);
		// An intent without the extra, as sent by the add buttons, opens a blank editor with
		// noteID "0".
		if ((this.getIntent().getExtras() != null)
				&& (this.getIntent().getExtras().getString("noteID") != null)) {
			noteID = this.getIntent().getExtras().getString("noteID");
			loadNote(this.noteID);
		} else {
			noteID = "0";

		}
		// This local shadows the Context field and is what the anonymous listeners below capture.
		final EditNote self = this;
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving before finish persists edits made since the last save; onPause would also
				// save, but this keeps the order explicit.
				self.saveNote();
				self.finish();
			}
		});
		// 添加快速添加notei按钮
		imgAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//保存笔记，创建一条新的笔记
				self.saveNote();
				MobclickAgent.onEvent(self, "addNote", "from editor");
				// The new editor gets no extra, so it starts as an unsaved note, and finishing
				// this one leaves a single editor on the stack.
				Intent intent = new Intent(self, EditNote.class);
				self.startActivity(intent);
				self.finish();
			}
		});

		// 添加文本改变监听器来生成标题
		txEditor.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if ((txEditor != null) && (txTitle != null)) {
					// Example: "  \nHello world\nmore" loses three leading characters, giving
					// "Hello world\nmore", and is then cut at the newline to "Hello world"; only
					// spaces and '\n' are stripped, not tabs.
					String title = txEditor.getText().toString();
					int index = 0;
					// 去掉头部的回车和空格，取其中的有效字符
					for (int i = 0; i < title.length(); i++) {
						if ((title.charAt(i) == '\n')
								|| (title.charAt(i) == ' ')) {
							index++;
						} else {
							break;
						}
					}
					// When the text is all spaces and newlines, index equals the length and
					// nothing is removed; "  \n" is then cut at its newline to "  ".
					if (index < title.length()) {
						title = title.substring(index);
					}
					// 去掉回车以后的内容作为标题
					if (title.indexOf("\n") != -1) {
						title = title.substring(0, title.indexOf("\n"));
					}
					// 字符串太长了，取前20个字符
					if (title.length() > 20) {
						// A first line of 25 characters keeps 20, and "..." is added unless the
						// twentieth character is a space.
						title = title.substring(0, 20);
						// 不以空白符结尾的
						if (title.charAt(title.length() - 1) != ' ') {
							title = title + "...";
						}
					}
					txTitle.setText(title);
					// Any edit marks the note dirty, even one that restores the stored text.
					changed = true;
				}

			}
		});
		// 添加发送按钮的监听器
		imgSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(self, "sendEmail", "from detail");
				// Saving first lets the mail use the stored row; for a new empty note nothing is
				// inserted and 0 is passed as the id.
				saveNote();
				NoteSender.sendMail(self, Long.parseLong(noteID));
			}
		});
		// 添加删除按钮的监听器
		imgDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(self).setTitle(txTitle.getText())
						.setMessage(R.string.deleteConfirm).setPositiveButton(
								R.string.yes,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// 刚开始创建的便签，还没有保存，不用删除
										if (!noteID.equals("0")) {
											ContentResolver cr = getContentResolver();
											cr
													.delete(
															NoteTableMetaData.CONTENT_URI,
															"_id=?",
															new String[] { noteID });
											// 置为未修改，以免离开的时候再次保存
											changed = false;
											Toast.makeText(self,
													R.string.noteDeleted,
													Toast.LENGTH_SHORT).show();
											// 便签被删除了，关闭当前的Activity
											self.finish();

										}

									}
								}).setNegativeButton(R.string.cancel, null)
						.show();

			}
		});
	}

	/**
	 * Only defers to the default, so this activity adds no options menu items itself.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the on-screen menuRegion between GONE and VISIBLE; the event is
		// still passed on to the default handler.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menuRegion.getVisibility() == View.GONE) {
				menuRegion.setVisibility(View.VISIBLE);
			} else {
				menuRegion.setVisibility(View.GONE);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * These ids repeat the button actions: save, mail after saving, and delete after confirmation.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SAVE:
			saveNote();
			break;
		case MENU_MAIL:
			MobclickAgent.onEvent(this, "sendEmail", "from detail");
			saveNote();
			NoteSender.sendMail(this, Long.parseLong(noteID));

			break;
		case MENU_DELETE:
			new AlertDialog.Builder(this).setTitle(txTitle.getText())
					.setMessage(R.string.deleteConfirm).setPositiveButton(
							R.string.yes, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// 刚开始创建的便签，还没有保存，不用删除
									if (!noteID.equals("0")) {
										ContentResolver cr = getContentResolver();
										cr.delete(
												NoteTableMetaData.CONTENT_URI,
												"_id=?",
												new String[] { noteID });
										// 置为未修改，以免离开的时候再次保存
										changed = false;
										Toast.makeText(self,
												R.string.noteDeleted,
												Toast.LENGTH_SHORT).show();
										// 便签被删除了，关闭当前的Activity
										EditNote.this.finish();

									}

								}
							}).setNegativeButton(R.string.cancel, null).show();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		super.onResume();
		// Starts the analytics session that onPause closes.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		// Saving here covers every way of leaving the screen, including another activity covering
		// it.
		saveNote();
		MobclickAgent.onPause(this);
	}

}
