/*
 * Formats a millisecond timestamp for display. It uses the time pattern from resources when the
 * moment falls today, and the date pattern otherwise.
 */
package org.spring.note.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.spring.note.R;

public class DateParser {
	
	public static  String parseMillSecond(Context ctx,long millsecond){
		SimpleDateFormat formatter;
		if(DateUtils.isToday(millsecond)){
			formatter =  new SimpleDateFormat(ctx.getString(R.string.timeFormat));			
		}
		else{
			formatter = new SimpleDateFormat(ctx.getString(R.string.dateFormat));
		}
		return formatter.format(new Date(millsecond));
	}
}
