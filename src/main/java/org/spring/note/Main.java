/*
 * Shows every note from the content provider in a list that shows title and pubDate, ordered by
 * the provider default or by title according to a stored preference. Tapping a row opens EditNote
 * with that row's id, and the add button and new-note menu open it with no id. The options menu
 * switches and persists the sort order, and it runs export or import on a Timer thread that
 * reports back through progressHandler, which shows the result on the main thread. A long press
 * offers sending or deleting a row. loadData replaces the adapter and closes the cursor it
 * replaces, and onDestroy closes the last one.
 */
package org.spring.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.spring.note.adapter.NoteListAdapter;
import org.spring.note.provider.NoteProviderMetaData.NoteTableMetaData;
import org.spring.note.util.NoteSender;
import org.spring.note.version.VersionInfo;

/**
 * 程序主界面 主要功能就是显示笔记列表以及提供增加新笔记的入口
 */
public class Main extends Activity {
	/**
	 * Context captured by listeners, dialogs and timer tasks that cannot use this directly.
	 */
	private Context self;

	private final int MENU_NEW = 1;

	private final int MENU_ABOUT = 2;

	private final int MENU_FEEDBACK = 3;

	private final int MENU_SORT = 4;

	private final int MENU_EXIT = 5;

	private final int MENU_EXPORT = 6;

	private final int MENU_IMPORT = 7;

	private final int MENU_FULL = 8;

	private final int CTX_MENU_SEND = 1;

	private final int CTX_MENU_DELETE = 2;

	/**
	 * Values stored as an int under key PREFERENCE_SORT in the preferences file of the same name;
	 * a missing value is read as SORT_BY_DATE.
	 */
	public static final int SORT_BY_DATE = 1;

	public static final int SORT_BY_ALPHABETAICAL = 2;

	/** 设置信息 */
	public static final String PREFERENCE_SORT = "SORT";

	// 笔记列表
	private ListView noteList;

	// 增加新笔记的按钮
	private ImageView imgAdd;

	// 搜索按钮
	private ImageView imgSearch;

	// 导出笔记时候的进度框
	private ProgressDialog progressDialog;

	// 导出进度框的消息处理
	private Handler progressHandler;

	// 笔记列表的adapter
	private NoteListAdapter noteAdapter;

	/**
	 * Ad banner placed into the adView container; in the full version it is removed right after
	 * loading.
	 */
	private AdView adView;

	// 当前的排序方式
	private String currentOrder;

	// 标题行，用于改变颜色
	private RelativeLayout titleLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		self = this;
		// 初始化UI
		noteList = (ListView) this.findViewById(R.id.noteList);
		imgAdd = (ImageView) this.findViewById(R.id.imgAdd);
		imgSearch = (ImageView) this.findViewById(R.id.imgInfo);

		// 添加google adview
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// The ad is loaded before the version check, so only the view is removed in the full
		// version and the request is still made.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adView);
		layout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);

		// 版本为1时移除广告
		if (VersionInfo.VERSION == VersionInfo.FULL_VERSION) {
			layout.removeView(adView);
		}

		titleLayout = (RelativeLayout) this.findViewById(R.id.txTitle);
		titleLayout.setBackgroundResource(R.drawable.bar);
		// null passes no sort order to the provider; "title" is passed as the ORDER BY column,
		// chosen from the stored preference.
		currentOrder = null;
		SharedPreferences pfs = getSharedPreferences(PREFERENCE_SORT,
				MODE_PRIVATE);
		if (pfs.getInt(PREFERENCE_SORT, SORT_BY_DATE) == SORT_BY_ALPHABETAICAL) {
			currentOrder = "title";
		}
		loadData(currentOrder);

		// 某一条笔记被点击了，传递笔记的ID进入EditNote界面
		noteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MobclickAgent.onEvent(self, "viewNote", "from list");
				// 跳转到编辑笔记页面，编辑笔记
				Intent intent = new Intent(self, EditNote.class);
				// id is the row's _id taken from the cursor adapter; it is sent as a String
				// because EditNote reads a String extra.
				intent.putExtra("noteID", String.valueOf(id));
				startActivity(intent);
			}
		});
		// 点击后，笔记的View会被标上背景色
		noteList.setSelector(R.drawable.itembgselected);
		// 为创建新笔记按钮添加监听器
		imgAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(self, "addNote", "from image");
				// 跳转到编辑笔记页面，创建新笔记
				Intent intent = new Intent(self, EditNote.class);
				startActivity(intent);
			}
		});
		// 为搜索按钮添加监听器
		imgSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(self, "search");
				// 跳转到搜索界面
				Main.this.onSearchRequested();
			}
		});
		// 导出笔记时候的进度框
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getString(R.string.exporting));
		progressDialog.setCancelable(false);
		// Built on the main thread, so handleMessage runs there; the timer tasks send their result
		// here because the dialogs must be handled on the main thread.
		progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				new AlertDialog.Builder(self).setTitle(
						msg.getData().getString("title")).setMessage(
						msg.getData().getString("message")).setPositiveButton(
						R.string.ok, null).show();
			}
		};
		// A long press on a row now opens the menu built by onCreateContextMenu.
		this.registerForContextMenu(noteList);
		//显示欢迎界面
		VersionInfo.showWelcomeDIalog(self);
	}

	private void presentInfo() {
		// The visit button sends a VIEW intent for a fixed web page, so whichever app handles such
		// links opens it.
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(
				R.string.infoText).setPositiveButton(R.string.visit,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(self, "visit");
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse("http://www.notes.example/bbs"));
						startActivity(intent);

					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 为笔记列表创建adapter并导入数据
	 */
	private void loadData(String sortOrder) {
		ContentResolver cr = getContentResolver();
		Cursor c = cr.query(NoteTableMetaData.CONTENT_URI, null, null, null,
				sortOrder);
		// The list reloaded for a new sort order closes the cursor it replaces.
		if (noteAdapter != null)
			noteAdapter.getCursor().close();
		// 创建adapter，仅加载title和最后修改时间两个字段
		noteAdapter = new NoteListAdapter(this, R.layout.note_item, c,
				new String[] { "title",
						"pubDate" }, new int[] { R.id.txTitle,
						R.id.txDate });
		noteList.setAdapter(noteAdapter);
		// Reads titles from the start of the cursor, up to four of them; for titles A, B, C, D, E
		// the string becomes "A B C D ".
		int index = 0;
		String searchKeyword = "";
		while (c.moveToNext()) {
			// 仅仅取前4条title作为搜索关键字
			if (index >= 4) {
				break;
			} else {
				searchKeyword += (c.getString(c
						.getColumnIndex("title")) + ' ');
			}
			index++;
		}
	}

	/**
	 * The sort item is labelled with the order it will switch to, not the current one. The third
	 * argument to add sets the position in the menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// The third argument orders the items: new 1, sort 2, feedback 3, export 4, about 5, and
		// import or full version 6.
		menu.add(Menu.FIRST, MENU_NEW, 1, R.string.newNote).setIcon(
				android.R.drawable.ic_menu_add);
		menu.add(Menu.FIRST, MENU_ABOUT, 5, R.string.about).setIcon(
				android.R.drawable.ic_menu_info_details);
		// 创建排序菜单的时候根据当前的排序方式来设置菜单上图标的显示
		SharedPreferences pfs = this.getSharedPreferences(PREFERENCE_SORT,
				MODE_PRIVATE);
		if (pfs.getInt(PREFERENCE_SORT, SORT_BY_DATE) == SORT_BY_ALPHABETAICAL) {
			menu.add(Menu.FIRST, MENU_SORT, 2, R.string.sortByDate).setIcon(
					android.R.drawable.ic_menu_sort_by_size);
		} else {
			menu.add(Menu.FIRST, MENU_SORT, 2, R.string.sortByTitle).setIcon(
					android.R.drawable.ic_menu_sort_alphabetically);
		}
		menu.add(Menu.FIRST, MENU_FEEDBACK, 3, R.string.feedback).setIcon(
				android.R.drawable.ic_menu_upload);

		menu.add(Menu.FIRST, MENU_EXPORT, 4, R.string.export).setIcon(
				android.R.drawable.ic_menu_set_as);
		// The full version offers import, and otherwise the same slot holds an item that shows the
		// welcome dialog again.
		if (VersionInfo.VERSION == VersionInfo.FULL_VERSION) {
			menu.add(Menu.FIRST, MENU_IMPORT, 6, R.string.importNote).setIcon(
					R.drawable.menu_import);
		} else {
			menu.add(Menu.FIRST, MENU_FULL, 6, R.string.menuFullVersion)
					.setIcon(android.R.drawable.ic_menu_help);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 监听菜单选择
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 点击新笔记按钮
		case MENU_NEW:
			MobclickAgent.onEvent(self, "addNote", "from menu");
			// 跳转到编辑笔记页面，创建新笔记
			Intent intent = new Intent(this, EditNote.class);
			startActivity(intent);
			break;
		// 显示About页面
		case MENU_ABOUT:
			MobclickAgent.onEvent(self, "info");
			this.presentInfo();
			break;
		// 点击了反馈
		case MENU_FEEDBACK:
			MobclickAgent.onEvent(this, "feedBack");
			Intent feedbackIntent = new Intent("android.intent.action.SEND");
			// The feedback mail is sent through a SEND intent with subject and recipient extras,
			// so the user picks the app.
			feedbackIntent.setType("plain/text");
			feedbackIntent.putExtra("android.intent.extra.SUBJECT",
					"eNote Feedback");
			feedbackIntent.putExtra("android.intent.extra.EMAIL",
					new String[] { "feedback@notes.example" });
			startActivity(feedbackIntent);
			break;
		// 排序方式
		case MENU_SORT: {
			MobclickAgent.onEvent(this, "sortNote");
			// Toggles between null and "title" and stores the matching constant; the item's icon
			// and label switch to name the other order, as in onCreateOptionsMenu.
			int storedValue = SORT_BY_DATE;
			if (currentOrder == null) {
				currentOrder = "title";
				item.setIcon(android.R.drawable.ic_menu_sort_by_size);
				item.setTitle(R.string.sortByDate);
				storedValue = SORT_BY_ALPHABETAICAL;
			} else if (currentOrder == "title") {
				currentOrder = null;
				item.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
				item.setTitle(R.string.sortByTitle);
				storedValue = SORT_BY_DATE;
			}
			SharedPreferences pfs = getSharedPreferences(PREFERENCE_SORT,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = pfs.edit();
			editor.putInt(PREFERENCE_SORT, storedValue);
			// commit writes the preference before loadData runs, so the next onCreate and
			// onCreateOptionsMenu read the new order.
			editor.commit();
			loadData(currentOrder);
			break;
		}
		case MENU_EXIT:
			this.finish();
			break;
		case MENU_EXPORT:
			new AlertDialog.Builder(this).setTitle(R.string.export).setMessage(
					R.string.exportConfirm).setNegativeButton(R.string.cancel,
					null).setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The dialog was made non-cancelable, so only progressHandler
							// dismisses it.
							progressDialog.show();
							// The export runs once on the Timer's own thread with zero delay, and
							// timer.cancel at the end ends that thread.
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									boolean success = NoteSender
											.exportAllNote(self);
									String title = "";
									String message = "";
									if (success) {
										message = self
												.getString(R.string.exportFinish);
										title = self
												.getString(R.string.exportFinishText);
									} else {
										message = self
												.getString(R.string.exportFail);
										title = self
												.getString(R.string.exportFailText);
									}
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putString("message", message);
									data.putString("title", title);
									msg.setData(data);
									// Aiming the message at progressHandler moves the result back
									// to the main thread, where the dialog is dismissed and the
									// result is shown.
									msg.setTarget(progressHandler);
									msg.sendToTarget();
									timer.cancel();
								}
							}, 0);
						}
					}).show();
			break;
		case MENU_IMPORT:
			new AlertDialog.Builder(this).setTitle(R.string.importNote)
					.setMessage(R.string.importConfirm)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Same pattern as export, but calling importNotes and
									// reporting with the import strings.
									progressDialog.show();
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {

										@Override
										public void run() {
											boolean success = NoteSender
													.importNotes(self);
											String title = "";
											String message = "";
											if (success) {
												message = self
														.getString(R.string.importFinish);
												title = self
														.getString(R.string.importFinishText);
											} else {
												message = self
														.getString(R.string.importFail);
												title = self
														.getString(R.string.importFailText);
											}
											Message msg = new Message();
											Bundle data = new Bundle();
											data.putString("message", message);
											data.putString("title", title);
											msg.setData(data);
											msg.setTarget(progressHandler);
											msg.sendToTarget();
											timer.cancel();
										}
									}, 0);
								}
							}).show();
			break;
		case MENU_FULL: {
			// Sets SHOW_WELCOME in the WELCOME preferences to true, then makes the same
			// showWelcomeDIalog call that onCreate makes.
			SharedPreferences preference = this.getSharedPreferences("WELCOME",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean("SHOW_WELCOME", true);
			editor.commit();
			VersionInfo.showWelcomeDIalog(this);
			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// 以第一列作为菜单标题
		menu
				.setHeaderTitle(((Cursor) noteAdapter.getItem(info.position))
						.getString(0));
		menu.add(ContextMenu.FIRST, CTX_MENU_SEND, 1, R.string.send);
		menu.add(ContextMenu.FIRST, CTX_MENU_DELETE, 2, R.string.delete);

	}

	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case CTX_MENU_SEND:
			MobclickAgent.onEvent(this, "sendEmail", "from list");
			// info.id is the row's _id from the adapter, passed to NoteSender as a long.
			NoteSender.sendMail(this, info.id);

			break;
		case CTX_MENU_DELETE:
			// 从数据库中删除用户选中的一条笔记
			new AlertDialog.Builder(this).setTitle(
					((Cursor) noteAdapter.getItem(info.position))
							.getString(0)).setMessage(R.string.deleteConfirm)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									ContentResolver cr = getContentResolver();
									// Deletes the row whose _id was captured when the menu opened,
									// after the user confirms.
									cr.delete(
											NoteTableMetaData.CONTENT_URI,
											"_id=?",
											new String[] { String
													.valueOf(info.id) });
									Toast.makeText(self, R.string.noteDeleted,
											Toast.LENGTH_SHORT).show();
								}

							}).setNegativeButton(R.string.cancel, null).show();

			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		// Ends the analytics session begun in onResume.
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor of the current adapter; cursors replaced earlier were already closed
		// in loadData.
		noteAdapter.getCursor().close();
	}

}
