/*
 * Computes an age in whole years from a yyyy-MM-dd birthday, formats today and the dates three
 * months and three years back as yyyy-MM-dd, schedules a daily repeating wake-up broadcast for one
 * stored notification, and measures the milliseconds until a given clock time. The methods share
 * no state. Each builds its own formatter and calendar from the current system clock in the
 * default locale. getTimeString relies on getCurrentTime and getSeconds, which turn two clock
 * strings into millisecond values on one common reference day, so subtracting them gives a
 * time-of-day gap.
 */
package com.ww.wwutils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.pelrelio.android.database.FeNoDb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FenoUtils {

	public static int getUserAge(String birthday) {

		// Stays 0 when the birthday cannot be parsed as yyyy-MM-dd, because the exception is only
		// logged.
		int age = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date date;
		try {
			// One captured instant feeds every year, month and day read below, so the fields
			// cannot straddle midnight.
			date = new Date();
			Date birthdate = sdf.parse(birthday);

			SimpleDateFormat ft = new SimpleDateFormat("yyyy",
					Locale.getDefault());
			String curYear = ft.format(date);
			String[] curyear = curYear.split("-");

			String birthYear = ft.format(birthdate);
			String[] birthyear = birthYear.split("-");

			// Starts one below the year difference. The check below adds the year back once this
			// year's birthday has come.
			age = WWUitls.string2Int(curyear[0])
					- WWUitls.string2Int(birthyear[0]) - 1;

			SimpleDateFormat ft2 = new SimpleDateFormat("MM",
					Locale.getDefault());

			String curMonth = ft2.format(date);
			int curmonth = WWUitls.string2Int(curMonth);

			String birthMonth = ft2.format(birthdate);
			int birthmonth = WWUitls.string2Int(birthMonth);

			SimpleDateFormat ft3 = new SimpleDateFormat("dd",
					Locale.getDefault());

			String curDate = ft3.format(date);
			int curdate = WWUitls.string2Int(curDate);

			String birthDate = ft3.format(birthdate);
			int birthDay = WWUitls.string2Int(birthDate);

			// Increments for a later month, or for the same month from the birthday itself on.
			// For a 1990-06-15 birthday, 2024-06-15 gives 33 + 1 = 34.
			if ((curmonth > birthmonth)
					|| ((curmonth == birthmonth) && (curdate >= birthDay))) {
				age++;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return age;
	}
	
	/**
     * 返回系统当前时间的3个月前时间
     */
    public static String getThreeMonthBeforeDate(){
        String result = "";
        Date d = new Date();
        Calendar now = Calendar.getInstance(Locale.getDefault());
        now.setTime(d);
        // Calendar.add clamps the day to the target month's length, so from May 31 the result
        // falls at the end of February.
        now.add(Calendar.MONTH, -3);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
        		Locale.getDefault());
        result = sdf.format(now.getTime());
        return result;
    }
    
    /**
     * 返回系统当前时间的3年前时间
     */
    public static String getThreeYearBeforeDate(){
        String result = "";
        Date d = new Date();
        Calendar now = Calendar.getInstance(Locale.getDefault());
        now.setTime(d);
        now.add(Calendar.YEAR, -3);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
        		Locale.getDefault());
        result = sdf.format(now.getTime());
        return result;
    }
    
    
    public static String getTodayDate(){
        String result = "";
        Date d = new Date();
        Calendar now = Calendar.getInstance(Locale.getDefault());
        now.setTime(d);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
        		Locale.getDefault());
        result = sdf.format(now.getTime());
        return result;
    }
    
    public static void setAlarm(Context context, FeNoDb.FenoLocalNotify notify, boolean enabled) {
    	Intent i = new Intent("feno.android.alarm.action");
    	i.putExtra("notify_id", String.valueOf(notify.notify_id));
    	// notify_id is the request code, and that keeps each notification's PendingIntent
    	// separate; the extra alone would not, because extras are not part of PendingIntent
    	// matching.
    	PendingIntent sender = PendingIntent.getBroadcast(context,
    			notify.notify_id, i, 0);
    	AlarmManager am = (AlarmManager) context
    			.getSystemService(Context.ALARM_SERVICE);

    	// Cancel alarms
    	am.cancel(sender);

    	// Cancelling first means a disabled notification ends with no alarm, and an enabled one
    	// replaces its earlier schedule instead of adding a second.
    	if (enabled) {

    		Calendar curCalendar = Calendar.getInstance(
    				Locale.getDefault());
    		curCalendar.setTimeInMillis(System.currentTimeMillis());

    		Calendar alarmCalendar = Calendar.getInstance(Locale.getDefault());
    		alarmCalendar.setTimeInMillis(System.currentTimeMillis());
    		alarmCalendar.set(Calendar.HOUR_OF_DAY, WWUitls.string2Int(notify.notify_hour));
    		alarmCalendar.set(Calendar.MINUTE, WWUitls.string2Int(notify.notify_minute));
    		alarmCalendar.set(Calendar.SECOND, 0);

    		System.out.println("setAlarm:" + notify.toString());
    		// If today's slot has passed, the first trigger moves to tomorrow. At 21:00 with a
    		// 07:30 notification, the alarm first fires at 07:30 the next day and then every 24
    		// hours.
    		if (curCalendar.after(alarmCalendar)) {
    			alarmCalendar.add(Calendar.DAY_OF_YEAR, 1);
    		}
    		
    		long triggerTime = alarmCalendar.getTimeInMillis();
    		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY, sender);

    	} 
    }
    
	/**
	 * Only the first two colon-separated parts of the input are used, as hour and minute.
	 */
	public static long getTimeString(String time) {
		String[] time1 = time.split(":");
		int h = Integer.parseInt(time1[0]);
		Long newTime = (long) 00; //数据库时间的毫秒数
		Long newTime2 = (long) 00; //系统当前时间的毫秒数
		
		// Seconds are fixed at 00, so the target is the start of that minute; a non-numeric hour
		// throws NumberFormatException from Integer.parseInt.
		String time2 = h + ":" + time1[1] + ":" + "00";
		
		newTime = getSeconds(time2);
		newTime2 = getSeconds(getCurrentTime());
		
		long temp = newTime - newTime2;
		
		//判断时间差，对时间差不为正数的，换算成24小时 - 时间差
		if(temp <= 0){
			// Example: a target of 08:00 checked at 09:30 gives -5,400,000 ms, so the result is
			// 86,400,000 - 5,400,000 = 81,000,000 ms (22.5 hours); an exact match returns a full
			// day.
			temp = DateUtils.DAY_IN_MILLIS - Math.abs(temp);
		}
		return temp;
	}
	
	// 获得当前clock时间
    public static String getCurrentTime() {
            Time mytime = new Time();
            mytime.setToNow();
            int h = mytime.hour;    // 0-23
            int m = mytime.minute;  // 0-59
            int s = mytime.second;  // 0-59
            // Fields are not zero-padded, so 09:05:07 comes out as 9:5:7.
            String newtime = h + ":" + m + ":" + s;
            return newtime;
    }
  
    // 将时间转换为毫秒
    public static Long getSeconds(String time) {
            // A pattern with no date fields parses to a time on 1 January 1970 in the default time
            // zone, so two results differ only by their time of day.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");// 设置日期格式
            Date curTime = null;
            try {
                    curTime = df.parse(time); // 将字符串转换为时间  
            } catch (ParseException e) {
                    e.printStackTrace();
            }
            return curTime.getTime();
    }
}
