/*
 * Robolectric tests of CalendarEventUtil against a real CalendarProvider, registered under the
 * calendar authority before each test. They check that events are filed into one local calendar,
 * found by display name or created once. They also check that no event is added when that calendar
 * cannot be inserted. Finally, they check that deleting by title matches the title exactly,
 * leaving one event and one reminder in the case tested.
 */
package org.nordefen.wallet;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    /**
     * Counts the rows of uri whose column equals value. The value is bound as a selection argument
     * rather than pasted into the query text.
     */
    private int count(Uri uri, String column, String value) {
        try (Cursor c = context.getContentResolver().query(uri, null, column + " = ?", new String[]{value}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void createsTheLocalCalendarOnceAndFilesEventsInIt() {
        // Two calls: the second must find the calendar the first created instead of adding
        // another.
        CalendarEventUtil.addCalendarEvent(context, "a", "first", 1000L, 2000L);
        CalendarEventUtil.addCalendarEvent(context, "b", "second", 3000L, 4000L);
        try (Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null)) {
            // Exactly one calendar row shows the calendar was reused.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Demo Wallet", c.getString(c.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)));
            assertEquals(CalendarContract.ACCOUNT_TYPE_LOCAL, c.getString(c.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_TYPE)));
            String id = c.getString(c.getColumnIndexOrThrow(CalendarContract.Calendars._ID));
            assertEquals(2, count(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.CALENDAR_ID, id));
        }
    }

    @Test
    public void reusesACalendarWithTheSameDisplayName() {
        ContentValues values = new ContentValues();
        // The first calendar has no display name, so the lookup by name must cope with a null name
        // before it reaches the match.
        values.putNull(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
        // Calendar rows are inserted with CALLER_IS_SYNCADAPTER set to true, as a sync adapter
        // would insert them.
        Uri asSyncAdapter = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build();
        context.getContentResolver().insert(asSyncAdapter, values);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        context.getContentResolver().insert(asSyncAdapter, values);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Demo Wallet");
        // The matching row sits between other calendars, so the test fails if the helper takes the
        // first or the last calendar instead.
        String ownId = Uri.parse(context.getContentResolver().insert(asSyncAdapter, values).toString()).getLastPathSegment();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Later");
        context.getContentResolver().insert(asSyncAdapter, values);

        CalendarEventUtil.addCalendarEvent(context, "a", "first", 1000L, 2000L);
        // The event must land in the existing calendar, not in a new one.
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.CALENDAR_ID, ownId));
    }

    /** A provider that refuses to add the app's calendar. */
    public static class RefusingProvider extends CalendarProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns null only for the app's calendar name, so other inserts, such as the Work
            // calendar, still succeed.
            return "Demo Wallet".equals(values.getAsString(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)) ? null : super.insert(uri, values);
        }
    }

    @Test
    public void noEventWhenTheCalendarCannotBeAdded() {
        // Replaces the provider registered in setUp, for this test only.
        Robolectric.setupContentProvider(RefusingProvider.class, CalendarContract.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        // A Work calendar exists, so the test fails if the event is filed there when the app's own
        // calendar cannot be added.
        context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build(), values);
        CalendarEventUtil.addCalendarEvent(context, "a", "first", 1000L, 2000L);
        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void deletesOnlyEventsWithTheExactTitle() {
        // Two identical titles and one with a trailing space: exact matching should delete the
        // first two and keep the third.
        CalendarEventUtil.addCalendarEvent(context, "2026-12-18 12:00_mine Pi Futures", "d", 1000L, 2000L);
        CalendarEventUtil.addCalendarEvent(context, "2026-12-18 12:00_mine Pi Futures", "d", 1000L, 2000L);
        CalendarEventUtil.addCalendarEvent(context, "2026-12-18 12:00_mine Pi Futures ", "d", 1000L, 2000L);
        CalendarEventUtil.deleteCalendarEvent(context, "2026-12-18 12:00_mine Pi Futures");
        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        try (Cursor c = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)) {
            // One reminder remains, belonging to the kept event.
            assertEquals(1, c.getCount());
        }
    }
}
