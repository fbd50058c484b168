/*
 * Adds and removes events in the system calendar through the CalendarContract content provider,
 * under a local calendar that this code creates on demand. addCalendarEvent first gets a calendar
 * id from checkCalendarAccount, which searches existing calendars by display name and inserts a
 * new one as a sync adapter if none matches. It then inserts the event and a one-minute alert
 * reminder linked to the new event's id. deleteCalendarEvent scans every event and deletes those
 * whose title matches. Callers need calendar read and write permission.
 */
package org.nordefen.wallet;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;

public class CalendarEventUtil {

    /**
     * Content URIs of the provider's calendars, events and reminders tables.
     */
    private static String CALENDAR_URL = "content://com.android.calendar/calendars";
    private static String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Values written into the created calendar; the display name is also the key that
     * checkCalendarAccount searches by, so changing it makes later calls create a new calendar.
     */
    private static String CALENDARS_NAME = "test";
    private static String CALENDARS_ACCOUNT_NAME = "Demo Wallet";
    /**
     * ACCOUNT_TYPE_LOCAL makes this a device-only calendar that is not tied to a synced account.
     */
    private static String CALENDARS_ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static String CALENDARS_DISPLAY_NAME = "Demo Wallet";

    /**
     * Inserts the calendar row and discards the returned Uri, so the caller detects success by
     * querying again.
     */
    private static void addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access level is what allows events to be written into this calendar.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDAR_URL);
        // Only sync adapters may create calendars, so the insert carries the caller-is-syncadapter
        // flag together with the matching account name and type.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.insert(calendarUri, value);
    }

    /**
     * 检查系统日历账户中是否已经存在本应用的账户，不存在则添加
     *
     * @return 账户的id，查询失败则返回-1
     */
    private static int checkCalendarAccount(Context context) {
        // Returns the id of the first calendar whose display name equals CALENDARS_DISPLAY_NAME,
        // creating one if none exists. Returns -1 when a query returns null or the new calendar
        // is not found.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null, null, null, null);
        if (cursor == null) {//查询失败，则返回值为-1
            return -1;
        }

        try {
            // Scans every calendar, and the first one whose display name matches wins; any later
            // duplicates are ignored.
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                Log.e("ssh", "用户名     " + name);
                if (CALENDARS_DISPLAY_NAME.equals(cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)))) {
                    return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                }
            }
            //不存在则添加，并返回当前的account所在的位置
            addCalendarAccount(context);
            // Looks the new calendar up by its display name; if the insert failed there is none.
            Cursor nCursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = ?", new String[]{CALENDARS_DISPLAY_NAME}, null);
            try {
                // When several rows match, the last one in cursor order is taken.
                if (!nCursor.moveToLast()) {
                    return -1;
                }
                return nCursor.getInt(nCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } finally {
                if (nCursor != null) {
                    nCursor.close();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Does nothing when no calendar id is available; start and end are epoch milliseconds, as
     * DTSTART and DTEND expect.
     */
    public static void addCalendarEvent(Context context, String title, String description, long start, long end) {
        int calendarId = checkCalendarAccount(context);
        if (calendarId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        // The provider requires a time zone for events that are not all-day, so the device default
        // zone is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());  //这个是时区
        //添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), event);
        if (newEvent == null) { //添加日历事件失败直接返回
            return;
        }
        //事件提醒的设定
        ContentValues values = new ContentValues();
        // parseId reads the trailing numeric id from the returned Uri, so …/events/42 gives 42,
        // and that links the reminder to this event.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 提前1分钟有提醒
        values.put(CalendarContract.Reminders.MINUTES, 1);

        // METHOD_ALERT asks for an alert on the device itself.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), values);
    }

    /**
     * 删除日历事件
     */
    public static void deleteCalendarEvent(Context context, String eventTitle) {
        // Queries events in all calendars, not just the one created above, so same-titled events
        // elsewhere are deleted too.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null);
        if (eventCursor == null) {//查询返回空值
            return;
        }
        try {
            int count = eventCursor.getCount();
            if (count > 0) {//存在现有事件
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    // Empty titles never match, so an empty eventTitle deletes nothing.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {//如果事件标题存在，并且事件标题相等，则删除事件
                        // Calendars._ID and Events._ID are both the BaseColumns _id column, so
                        // this reads the event's own row id.
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                        Uri eventUri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id);
                        int rows = context.getContentResolver().delete(eventUri, null, null);
                        // Returning here stops the scan, leaving any later matching events in
                        // place.
                        if (rows == -1) {
                            //删除事件失败
                            return;
                        }
                    }
                    // Advances after every row, whether or not that row was deleted.
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

}
