/*
 * SQLite-backed ContentProviders for contacts, SMS with MMS-SMS threads, call log, calendar and
 * bookmarks. Each provider takes its table from the first path segment of a uri. install()
 * registers them with Robolectric under the device's authorities, then fill() inserts sample rows
 * through the ContentResolver.
 */
package uc.ucsafebox.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.TreeSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Host stand-in: the phone's own data providers (contacts, SMS with its MMS-SMS threads, call log,
 * calendar, browser bookmarks), which are part of the device. Each is a plain SQLite-backed
 * ContentProvider holding only the tables and columns the app reads and writes; the first path
 * segment of a uri names the table, a numeric last segment names a row. install() registers them
 * with Robolectric under the authorities the app uses (not in the app's manifest) and puts a few
 * rows of each kind in them.
 */
public class DeviceProviders extends ContentProvider {

	/** The contacts data columns, text as in the phone's own provider. */
	static final String DATA_COLUMNS = "data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT,data6 TEXT,data7 TEXT,"
			+ "data8 TEXT,data9 TEXT,data10 TEXT,data11 TEXT,data12 TEXT,data13 TEXT,data14 TEXT,data15 TEXT";

	private final String[] schema;
	SQLiteDatabase db;

	DeviceProviders(String... schema) {
		this.schema = schema;
	}

	/** Registers a fresh set of the device's providers and fills them. */
	public static void install() {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Sms sms = Robolectric.setupContentProvider(Sms.class, "sms");
		ShadowContentResolver.registerProviderInternal("mms-sms", sms);
		Robolectric.setupContentProvider(CallLog.class, "call_log");
		Calendar calendar = Robolectric.setupContentProvider(Calendar.class, "calendar");
		ShadowContentResolver.registerProviderInternal("com.android.calendar", calendar);
		Robolectric.setupContentProvider(Browser.class, "browser");
		fill();
	}

	/** A few rows of each kind, written through the providers as the phone's own apps would. */
	public static void fill() {
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		Uri contacts = Uri.parse("content://com.android.contacts");
		long group = ContentUris.parseId(r.insert(Uri.withAppendedPath(contacts, "groups"),
				values("title", "Friends", "notes", "close friends", "should_sync", "1")));
		String[][] people = { { "Ann", "Lee", "+15550101", "ann@example.org" }, { "Bob", "Stone", "+15550102", null },
				{ "Cara", "Diaz", "+15550103", "cara@example.org" } };
		for (String[] p : people) {
			long raw = ContentUris.parseId(r.insert(Uri.withAppendedPath(contacts, "raw_contacts"), new ContentValues()));
			Uri data = Uri.withAppendedPath(contacts, "data");
			r.insert(data, values("raw_contact_id", "" + raw, "mimetype", "vnd.android.cursor.item/name", "data1",
					p[0] + " " + p[1], "data2", p[0], "data3", p[1]));
			r.insert(data, values("raw_contact_id", "" + raw, "mimetype", "vnd.android.cursor.item/phone_v2", "data1",
					p[2], "data2", "2"));
			if (p[3] != null) {
				r.insert(data, values("raw_contact_id", "" + raw, "mimetype", "vnd.android.cursor.item/email_v2",
						"data1", p[3], "data2", "1"));
				r.insert(data, values("raw_contact_id", "" + raw, "mimetype",
						"vnd.android.cursor.item/group_membership", "data1", "" + group));
			}
		}
		long now = 1700000000000L;
		r.insert(Uri.parse("content://sms/inbox"), values("address", "+15550101", "date", "" + now, "read", "1",
				"body", "See you at noon"));
		r.insert(Uri.parse("content://sms/sent"), values("address", "+15550101", "date", "" + (now + 60000), "read",
				"1", "body", "Fine, noon it is"));
		r.insert(Uri.parse("content://sms/draft"), values("address", "+15550103", "date", "" + (now + 120000),
				"read", "1", "body", "Draft to Cara"));
		String[][] calls = { { "+15550102", "Bob Stone", "1", "65" }, { "+15550101", "Ann Lee", "2", "120" },
				{ "+15550199", null, "3", "0" } };
		for (int i = 0; i < calls.length; i++) {
			r.insert(Uri.parse("content://call_log/calls"), values("number", calls[i][0], "name", calls[i][1],
					"type", calls[i][2], "duration", calls[i][3], "date", "" + (now - i * 3600000L)));
		}
		Uri cal = Uri.parse("content://com.android.calendar");
		long calId = ContentUris.parseId(r.insert(Uri.withAppendedPath(cal, "calendars"), values("name", "Phone",
				"displayName", "Phone")));
		long event = ContentUris.parseId(r.insert(Uri.withAppendedPath(cal, "events"), values("calendar_id",
				"" + calId, "title", "Dentist", "eventLocation", "Main St 5", "description", "check-up",
				"eventStatus", "1", "dtstart", "" + (now + 86400000L), "dtend", "" + (now + 90000000L), "allDay", "0",
				"hasAlarm", "1", "hasAttendeeData", "0", "eventTimezone", "UTC")));
		r.insert(Uri.withAppendedPath(cal, "reminders"), values("event_id", "" + event, "minutes", "15"));
		r.insert(Uri.withAppendedPath(cal, "events"), values("calendar_id", "" + calId, "title", "Team meeting",
				"dtstart", "" + (now + 172800000L), "dtend", "" + (now + 176400000L), "duration", "P3600S", "rrule", "FREQ=WEEKLY;BYDAY=MO",
				"allDay", "0", "hasAlarm", "0", "hasAttendeeData", "0", "eventTimezone", "UTC"));
		r.insert(Uri.parse("content://browser/bookmarks"), values("title", "Example", "url", "http://example.org/",
				"bookmark", "1", "visits", "3"));
		r.insert(Uri.parse("content://browser/bookmarks"), values("title", "News", "url", "http://news.example.com/",
				"bookmark", "1", "visits", "1"));
		r.insert(Uri.parse("content://browser/bookmarks"), values("title", "", "url", "http://untitled.example.com/",
				"bookmark", "1", "visits", "1"));
	}

	/** ContentValues of name, value pairs. */
	public static ContentValues values(String... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put(pairs[i], pairs[i + 1]);
		}
		return v;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String sql : schema) {
			db.execSQL(sql);
		}
		return true;
	}

	String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	/** The selection, limited to the uri's row or to its part of the table. */
	String where(Uri uri, String selection) {
		String id = uri.getLastPathSegment();
		if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
			return "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
		}
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), "_id", values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, where(uri, selection), args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), where(uri, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		// Every uri has a null MIME type here, whereas the phone's contacts, SMS and calendar
		// providers return a dir or item type for the uris they serve.
		return null;
	}

	/** com.android.contacts: raw contacts, their data rows, groups; contacts are the live raw contacts. */
	public static class Contacts extends DeviceProviders {
		public Contacts() {
			// The raw_contact_gone trigger deletes a raw contact's data rows together with the row
			// itself. When a normal app deletes, the phone's contacts provider only marks the raw
			// contact deleted=1 and leaves its removal to the sync adapter.
			super("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER DEFAULT 0)",
					"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, "
							+ DATA_COLUMNS + ")",
					"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT, "
							+ "should_sync INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 1, "
							+ "account_name TEXT, account_type TEXT)",
					"CREATE VIEW contacts AS SELECT _id FROM raw_contacts WHERE deleted=0",
					"CREATE TRIGGER display_name AFTER INSERT ON data WHEN new.mimetype='vnd.android.cursor.item/name' "
							+ "AND new.data1 IS NULL BEGIN UPDATE data SET data1=TRIM(IFNULL(new.data2,'')||' '||"
							+ "IFNULL(new.data3,'')) WHERE _id=new._id; END",
					"CREATE TRIGGER raw_contact_gone AFTER DELETE ON raw_contacts BEGIN "
							+ "DELETE FROM data WHERE raw_contact_id=old._id; END");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A phone filter lookup matches data1 exactly against the last path segment and
			// returns only display_name, ignoring projection, selection and sort. The phone's
			// contacts provider compares numbers loosely and returns the columns asked for.
			if (uri.getPath().startsWith("/data/phones/filter/")) {
				return db.rawQuery("SELECT n.data1 AS display_name FROM data p JOIN data n ON n.raw_contact_id=p.raw_contact_id AND "
						+ "n.mimetype='vnd.android.cursor.item/name' WHERE p.mimetype='vnd.android.cursor.item/phone_v2' "
						+ "AND p.data1=?", new String[] { uri.getLastPathSegment() });
			}
			return super.query(uri, projection, selection, args, sort);
		}
	}

	/** sms and mms-sms: messages of the three boxes, and the threads of their recipients. */
	public static class Sms extends DeviceProviders {
		private static final List<String> BOXES = java.util.Arrays.asList("", "inbox", "sent", "draft");

		public Sms() {
			super("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, "
					+ "date INTEGER, read INTEGER DEFAULT 0, body TEXT, type INTEGER)",
					"CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids TEXT UNIQUE)",
					"CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT UNIQUE)");
		}

		private int box(Uri uri) {
			return BOXES.indexOf(uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0));
		}

		/** The thread of these recipients, made when new. */
		long threadOf(List<String> recipients) {
			TreeSet<Long> ids = new TreeSet<>();
			for (String address : recipients) {
				db.execSQL("INSERT OR IGNORE INTO canonical_addresses (address) VALUES (?)", new Object[] { address });
				ids.add(longOf("SELECT _id FROM canonical_addresses WHERE address=?", address));
			}
			String key = TextUtils.join(" ", ids);
			db.execSQL("INSERT OR IGNORE INTO threads (recipient_ids) VALUES (?)", new Object[] { key });
			return longOf("SELECT _id FROM threads WHERE recipient_ids=?", key);
		}

		private long longOf(String sql, String arg) {
			try (Cursor c = db.rawQuery(sql, new String[] { arg })) {
				c.moveToFirst();
				return c.getLong(0);
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
			if (first.equals("threadID")) {
				return db.rawQuery("SELECT " + threadOf(uri.getQueryParameters("recipient")) + " AS _id", null);
			} else if (first.equals("canonical-address")) {
				return db.query("canonical_addresses", projection, where(uri, selection), args, null, null, sort);
			} else if (first.equals("conversations")) {
				// On the sms authority, conversations gives only a thread_id column and ignores
				// projection and selection, while the phone's provider also returns msg_count and
				// snippet.
				return uri.getAuthority().equals("sms")
						? db.rawQuery("SELECT DISTINCT thread_id FROM sms", null)
						: db.query("threads", projection, selection, args, null, null, sort);
			}
			int box = box(uri);
			String inBox = box > 0 ? "type=" + box : null;
			String sel = inBox == null ? selection : TextUtils.isEmpty(selection) ? inBox : inBox + " AND (" + selection + ")";
			return db.query("sms", projection, where(uri, sel), args, null, null, sort);
		}

		@Override
		String table(Uri uri) {
			return "sms";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (box(uri) > 0) {
				values.put("type", box(uri));
			}
			if (!values.containsKey("thread_id") && values.getAsString("address") != null) {
				values.put("thread_id", threadOf(java.util.Arrays.asList(values.getAsString("address").split(";"))));
			}
			return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insertOrThrow("sms", null, values));
		}
	}

	/** call_log: the calls. */
	public static class CallLog extends DeviceProviders {
		public CallLog() {
			super("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, "
					+ "duration INTEGER, name TEXT, type INTEGER)");
		}
	}

	/** calendar and com.android.calendar: calendars, events, their reminders and attendees. */
	public static class Calendar extends DeviceProviders {
		public Calendar() {
			super("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, displayName TEXT, "
					+ "access_level INTEGER, selected INTEGER, _sync_account TEXT, _sync_account_type TEXT, "
					+ "sync_events INTEGER, color INTEGER, ownerAccount TEXT)",
					"CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, iCalGUID TEXT, "
							+ "title TEXT, eventLocation TEXT, description TEXT, eventStatus INTEGER, rrule TEXT, "
							+ "dtstart INTEGER, dtend INTEGER, duration TEXT, allDay INTEGER DEFAULT 0, "
							+ "hasAlarm INTEGER DEFAULT 0, hasAttendeeData INTEGER DEFAULT 0, eventTimezone TEXT)",
					"CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER)",
					"CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, attendeeName TEXT, "
							+ "attendeeEmail TEXT, attendeeRelationship INTEGER, attendeeStatus INTEGER)",
					"CREATE TRIGGER event_gone AFTER DELETE ON events BEGIN DELETE FROM reminders WHERE event_id=old._id; "
							+ "DELETE FROM attendees WHERE event_id=old._id; END");
		}
	}

	/** browser: the bookmarks. */
	public static class Browser extends DeviceProviders {
		public Browser() {
			super("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, "
					+ "bookmark INTEGER DEFAULT 0, visits INTEGER DEFAULT 0)");
		}
	}
}
