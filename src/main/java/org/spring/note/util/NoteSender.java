/*
 * Moves notes between the note content provider and the outside. sendMail passes one note to a
 * chooser of send apps. exportAllNote writes each note to a text file in a folder on external
 * storage, and importNotes reads those files back. Both use the same layout: a header line
 * starting with META that carries ID and DATE pairs, then the content. Import keeps DATE as
 * pubDate, ignores ID and skips any note whose content is already stored.
 */
package org.spring.note.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;

import org.spring.note.R;
import org.spring.note.provider.NoteProviderMetaData.NoteTableMetaData;
import org.spring.note.version.VersionInfo;

/**
 * 用于便签发送
 * 
 */
public class NoteSender {

	/**
	 * Folder under the external storage root, shared by export and import.
	 */
	private  static String exchangPath="eNoteExchange/";
	public  static String META="META-DATA-ENOTE|";
	public  static String META_ID="ID";
	public  static String META_DATE="DATE";
	/**
	 * 通过邮件发送便签
	 * @param id
	 */
	public static void sendMail(Context ctx,long id){
		ContentResolver cr = ctx.getContentResolver();
		Cursor c = cr.query(Uri.withAppendedPath(
				NoteTableMetaData.CONTENT_URI, String.valueOf(id)),
				null, null, null, null);
		// An id with no row sends nothing, and the cursor is still closed below.
		if(c.moveToFirst()){
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("text/plain");
			String title = c.getString(c.getColumnIndex("title"));
			String content = c.getString(c.getColumnIndex("content"));
			it.putExtra(Intent.EXTRA_SUBJECT, title);
			// Only the free edition adds a footer to the body.
			if(VersionInfo.VERSION == VersionInfo.FREE_VERSION)
				it.putExtra(Intent.EXTRA_TEXT,content
						+"\nThis message is sent by eNote on Android."+
						"\n More Information: https://market.android.com/details?id=org.spring.note" );
			else
				it.putExtra(Intent.EXTRA_TEXT,content );
			ctx.startActivity(Intent.createChooser(it,ctx.getString(R.string.send)));
			
		}
		c.close();
	
	}
	/**
	 * 导入所有的便签
	 */
	public static boolean importNotes(Context ctx){
		File sdcard = Environment.getExternalStorageDirectory();
		File dir = new File (sdcard, exchangPath);
		boolean createOK=true;
		// A missing folder, or a plain file at that path, returns false before anything is read.
		if(!dir.exists()||!dir.isDirectory()){
			return false;
		}		
		else{
			File[] files = dir.listFiles();
			for (File file : files) {
				// A failure in one file sets the result to false, but the loop goes on with the
				// next file.
				try (BufferedReader reader = new BufferedReader (new InputStreamReader(new FileInputStream(file)))) {
					String pubDate=null;
					StringBuffer content = new StringBuffer();
					String line,title=null;
					while (true) {
						line = reader.readLine();
						// At end of file the note is complete. It is inserted only if no stored
						// note has exactly the same content, so importing the same files twice
						// adds nothing.
						if(line==null){
							//首先查询看看本地数据库是否存在相关数据
							ContentResolver cr = ctx.getContentResolver();
							Cursor c = cr.query(NoteTableMetaData.CONTENT_URI, null, "content=?", 
									new String[]{content.toString()}, null);
							if(c.getCount()==0){
								ContentValues values = new ContentValues();
								values.put("content", content.toString());
								values.put("title", title);
								// Without a DATE pair, pubDate is left out of the insert.
								if(pubDate!=null)
									values.put("pubDate", pubDate);
								cr.insert(NoteTableMetaData.CONTENT_URI, values);
							}
							c.close();
							break;
						}
						else if (line.startsWith(META)){
							// "META-DATA-ENOTE|ID=7:DATE=123" splits into two parts, and the
							// second part splits into the pairs ID=7 and DATE=123.
							String [] temp = line.split("\\|");
							if (temp.length==2){
								String [] metas = temp[1].split(":");
								for(String meta:metas){
									String[] keyValue = meta.split("=");
									// A pair without exactly one "=" is skipped. ID is read but
									// not stored, so each imported note gets a new id.
									if (keyValue.length!=2)
										continue;
									if(keyValue[0].equals(META_ID))
										continue;
									else if(keyValue[0].equals(META_DATE))
										pubDate=keyValue[1];
								}
							}
							// Header lines never become the title or the content.
							continue;
						}else{
							// The first non-header line becomes the title. Every non-header line,
							// the title included, goes into the content, joined by "\n" as export
							// split them.
							if(title==null)
								title=line;
							else
								content.append("\n");
							content.append(line);
							
						}
					}
				} catch (Exception e) {
					createOK = false;
				}
			}
		}
		return createOK;
	}
	/**
	 * 导出所有便签
	 *
	 */
	public static boolean exportAllNote(Context ctx){
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			File dir = new File (sdcard, exchangPath);
			// If the folder can't be made, opening a file below throws, and the export returns
			// false.
			dir.mkdirs();
			ContentResolver cr = ctx.getContentResolver();
			Cursor c = cr.query(NoteTableMetaData.CONTENT_URI, null, null, 
					null, "_id");
			HashSet<String> names = new HashSet<String>();
			if(c.moveToFirst()){
				do{
					// Files are named after the title, so a null title gives "null.txt". A title
					// already written in this export gets "_<id>" added, so no file is overwritten.
					String name = toFileName(c.getString(c.getColumnIndex("title")));
					if(!names.add(name))
						name += "_" + c.getString(c.getColumnIndex("_id"));
					File outPutFile = new File(dir,name+".txt");
					try (OutputStreamWriter output = new OutputStreamWriter(
							new FileOutputStream(outPutFile),"utf-8")) {
						// Only the content is written, never the title; on import, the first
						// content line becomes the title.
						output.write(String.format("%s%s=%s:%s=%s\n",
								META,META_ID,c.getString(c.getColumnIndex("_id")),
								META_DATE,c.getString(c.getColumnIndex("pubDate"))));
						
						// Line breaks are written as "\r\n". readLine on import strips them, and
						// the lines are joined again with "\n".
						output.write(c.getString(c.getColumnIndex("content")).replace("\n", "\r\n"));
					}
				}while(c.moveToNext());
			}
			c.close();
		}catch (Exception e) {
			// Any exception ends the whole export with false; files already written stay in place.
			return false;
		}	
		return true;
	}

	/**
	 * String.valueOf turns a null title into "null". Both kinds of slash become underscores, so
	 * "a/b" gives "a_b" and a title can't name a subfolder.
	 */
	private static String toFileName(String title){
		return String.valueOf(title).replace('/', '_').replace('\\', '_');
	}
}
