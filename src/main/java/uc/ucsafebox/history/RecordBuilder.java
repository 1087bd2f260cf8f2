/*
 * Fills a ProtoRecord, either from tagged input in a(g) or through chainable setters and add
 * methods, and hands it over once through b(). Each tag case in a(g) routes to the matching setter
 * or list. Scalar setters call ProtoRecord's access method for their field before storing the
 * value. Repeated values are appended to lists, and an empty list is swapped for a fresh ArrayList
 * first. b() refuses to finish unless hasIdAndKind() is true, makes lists read-only and clears the
 * builder's reference, so one builder yields one record.
 */
package uc.ucsafebox.history;

import java.util.ArrayList;
import java.util.Collections;

import uc.b.a.a;
import uc.b.a.b;
import uc.b.a.g;

public final class RecordBuilder extends b {

	/**
	 * The record under construction; it is null after b(), so any setter called later dereferences
	 * null.
	 */
	ProtoRecord data;

	RecordBuilder() {
	}

	static RecordBuilder access$000() {
		RecordBuilder builder = new RecordBuilder();
		builder.data = new ProtoRecord();
		return builder;
	}

	@Override
	public final b a(g input) {

		int code;
		// A tag is the field number shifted left by three plus the wire type. For example, 10 is
		// field 1 length-delimited (1<<3|2) and 16 is field 2 varint (2<<3|0). A tag of 0 ends the
		// loop and returns the builder.
		while ((code = input.a()) != 0) {
			switch (code) {
			case 10:
				setId(input.d());
				break;
			case 16:
				setKind(input.b());
				break;
			case 26:
				setTitle(input.d());
				break;
			case 34:
				setLocation(input.d());
				break;
			case 42:
				setDescription(input.d());
				break;
			case 48:
				setStatus(input.b());
				break;
			case 58:
				setRecurrence(input.e());
				break;
			case 66:
				setStart(input.d());
				break;
			case 74:
				setEnd(input.d());
				break;
			case 80:
				setAllDay(input.c());
				break;
			case 88:
				addReminder(input.b());
				break;

			// Tag 90 (11 << 3 | 2) is the length-delimited form of field 11, whose varint form is
			// tag 88. Both feed addReminder, so either encoding yields the same reminders list.
			case 90:
				// packed list of reminder minutes
				int len = input.c(input.f());
				// The value from c(f()) is saved in len and handed back to d(len) after the loop;
				// in between, one reminder is added per pass while g() stays above zero.
				while (input.g() > 0) {
					addReminder(input.b());
				}
				input.d(len);
				break;

			case 98: {
				// Field 12 is written straight into label with its own null check instead of going
				// through a setter.
				String comment = input.d();
				if (comment == null) {
					throw new NullPointerException();
				}
				ProtoRecord.access$4900(data);
				data.label = comment;
				break;
			}

			case 106:
				setDetail(input.d());
				break;
			case 114:
				setSummary(input.d());
				break;

			case 122: {
				// Tags 122 (field 15) and 130 (field 16) each append one string per occurrence, so
				// a repeated field arrives as several tags; field 15 is separate from setName,
				// which is tag 154 (field 19).
				String name = input.d();
				if (name == null) {
					throw new NullPointerException();
				}
				if (data.names.isEmpty()) {
					data.names = new ArrayList();
				}
				data.names.add(name);
				break;
			}
			case 130: {
				String alias = input.d();
				if (alias == null) {
					throw new NullPointerException();
				}
				if (data.aliases.isEmpty()) {
					data.aliases = new ArrayList();
				}
				data.aliases.add(alias);
				break;
			}
			case 138: {
				// Tag 138 is field 17, a nested message. A fresh ItemBuilder is passed to input.a,
				// and its b() returns the ResultInfo it filled, which becomes one entry.
				ItemBuilder itemBuilder = ItemBuilder.access$000();
				input.a(itemBuilder);
				ResultInfo item = itemBuilder.b();
				if (item == null) {
					throw new NullPointerException();
				}
				if (data.entries.isEmpty()) {
					data.entries = new ArrayList();
				}
				data.entries.add(item);
				break;
			}
			// addAttendee throws NullPointerException on a null record, matching the null checks on the
			// string tags.
			case 146: {
				SyncRecordBuilder syncrecordbuilder = SyncRecordBuilder.access$000();
				input.a(syncrecordbuilder);
				addAttendee(syncrecordbuilder.b());
				break;
			}

			case 154:
				setName(input.d());
				break;

			case 162:
				setAddress(input.d());
				break;

			case 170:
				setPhone(input.d());
				break;

			case 178:
				setEmail(input.d());
				break;

			case 184:
				// Tags 184, 192, 200 and 208 are fields 23 to 26 as varints; 218 and 226 are
				// fields 27 and 28 length-delimited; 232 and 240 are fields 29 and 30 as varints.
				setAge(input.b());
				break;

			case 192:
				setRank(input.b());
				break;

			case 200:
				setLevel(input.b());
				break;

			case 208:
				setEventId(input.b());
				break;

			case 218:
				setCode(input.d());
				break;

			case 226:
				setNote(input.d());
				break;

			case 232:
				setStamp(input.b());
				break;

			case 240:
				setDeleted(input.c());
				break;

			default:
				// Any unlisted tag goes to b(code); a false result stops parsing at once and
				// returns the builder with whatever was read so far.
				if (!input.b(code)) {
					return this;
				}
				break;
			}
		}
		return this;
	}

	public final RecordBuilder setKind(int kind) {
		// Int setters call ProtoRecord's access method for the field and then store the value
		// unchecked, so 0 and negative values are kept.
		ProtoRecord.access$3000(data);
		data.kind = kind;
		return this;
	}

	public final RecordBuilder addAllReminders(Iterable iterable) {
		// An empty list is replaced by a fresh ArrayList before anything is added, so additions
		// never land in a list the record shares; a list that already holds elements keeps
		// growing.
		if (data.reminders.isEmpty()) {
			data.reminders = new ArrayList();
		}
		// The iterable and the now-mutable reminders list are passed to the inherited a.
		a(iterable, data.reminders);
		return this;
	}

	public final RecordBuilder setId(String id) {
		// String setters throw before touching the record, so a rejected null leaves the field and
		// anything set through its access method unchanged.
		if (id == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$2700(data);
		data.id = id;
		return this;
	}

	public final RecordBuilder setRecurrence(a a1) {
		if (a1 == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$4100(data);
		data.recurrence = a1;
		return this;
	}

	public final RecordBuilder setAllDay(boolean allDay) {
		ProtoRecord.access$4700(data);
		data.allDay = allDay;
		return this;
	}

	public final RecordBuilder addAttendee(SyncRecord syncrecord) {
		if (syncrecord == null) {
			throw new NullPointerException();
		}
		if (data.attendees.isEmpty()) {
			data.attendees = new ArrayList();
		}
		data.attendees.add(syncrecord);
		return this;
	}

	@Override
	public final ProtoRecord b() {
		// This check runs before any list is wrapped, so a record lacking what hasIdAndKind()
		// tests leaves the builder unchanged and still usable after the exception.
		if (data != null && !data.hasIdAndKind()) {
			throw new RuntimeException("builder has not initialized");
		}
		// A list that is still the Collections.EMPTY_LIST reference is left alone; every other
		// list is wrapped read-only, so the finished record's lists cannot be changed through it.
		if (data.reminders != Collections.EMPTY_LIST) {
			data.reminders = Collections.unmodifiableList(data.reminders);
		}
		
		if (data.names != Collections.EMPTY_LIST) {
			data.names = Collections.unmodifiableList(data.names);
		}
		if (data.aliases != Collections.EMPTY_LIST) {
			data.aliases = Collections.unmodifiableList(data.aliases);
		}
		
		if (data.entries != Collections.EMPTY_LIST) {
			data.entries = Collections.unmodifiableList(data.entries);
		}
		if (data.attendees != Collections.EMPTY_LIST) {
			data.attendees = Collections.unmodifiableList(data.attendees);
		}

		ProtoRecord result = data;
		// Dropping the reference means the returned record can no longer be changed through this
		// builder.
		data = null;
		return result;
	}

	public final RecordBuilder setStatus(int status) {
		ProtoRecord.access$3900(data);
		data.status = status;
		return this;
	}

	public final RecordBuilder addAllNames(Iterable iterable) {
		if (data.names.isEmpty()) {
			data.names = new ArrayList();
		}
		a(iterable, data.names);
		return this;
	}

	public final RecordBuilder setTitle(String title) {
		if (title == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$3300(data);
		data.title = title;
		return this;
	}

	public final RecordBuilder setDeleted(boolean deleted) {
		ProtoRecord.access$300(data);
		data.deleted = deleted;
		return this;
	}

	public final RecordBuilder addReminder(int minutes) {
		if (data.reminders.isEmpty()) {
			data.reminders = new ArrayList();
		}
		// Values are boxed and appended in call order, and duplicates are kept; both tag 88 and
		// the packed tag 90 end here.
		data.reminders.add(Integer.valueOf(minutes));
		return this;
	}

	public final RecordBuilder addAllAliases(Iterable iterable) {
		if (data.aliases.isEmpty()) {
			data.aliases = new ArrayList();
		}
		a(iterable, data.aliases);
		return this;
	}

	public final RecordBuilder setLocation(String location) {
		if (location == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$3500(data);
		data.location = location;
		return this;
	}

	/**
	 * True once setEnd has filled the end time (field 9).
	 */
	public final boolean hasEnd() {
		return data.hasEnd();
	}

	/**
	 * Answers from hasIdAndKind(), the same check b() requires.
	 */
	public final boolean isInitialized() {
		return data.hasIdAndKind();
	}

	public final RecordBuilder setAge(int age) {
		ProtoRecord.access$5600(data);
		data.age = age;
		return this;
	}

	public final RecordBuilder addAllEntries(Iterable iterable) {
		if (data.entries.isEmpty()) {
			data.entries = new ArrayList();
		}
		a(iterable, data.entries);
		return this;
	}

	public final RecordBuilder setDescription(String description) {
		if (description == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$3700(data);
		data.description = description;
		return this;
	}

	public final RecordBuilder setRank(int rank) {
		ProtoRecord.access$5700(data);
		data.rank = rank;
		return this;
	}

	public final RecordBuilder addAllAttendees(Iterable iterable) {
		if (data.attendees.isEmpty()) {
			data.attendees = new ArrayList();
		}
		a(iterable, data.attendees);
		return this;
	}

	public final RecordBuilder setStart(String start) {
		if (start == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$4300(data);
		data.start = start;
		return this;
	}

	public final RecordBuilder setLevel(int level) {
		ProtoRecord.access$5800(data);
		data.level = level;
		return this;
	}

	public final RecordBuilder setEnd(String end) {
		if (end == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$4500(data);
		data.end = end;
		return this;
	}

	public final RecordBuilder setEventId(int eventId) {
		ProtoRecord.access$5900(data);
		data.eventId = eventId;
		return this;
	}

	public final RecordBuilder setDetail(String detail) {
		if (detail == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5000(data);
		data.detail = detail;
		return this;
	}

	public final RecordBuilder setSummary(String summary) {
		if (summary == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5100(data);
		data.summary = summary;
		return this;
	}

	public final RecordBuilder setStamp(int stamp) {
		ProtoRecord.access$200(data);
		// Tag 232 (field 29) ends here.
		data.stamp = stamp;
		return this;
	}

	public final RecordBuilder setName(String name) {
		if (name == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5200(data);
		data.name = name;
		return this;
	}

	public final RecordBuilder setAddress(String address) {
		if (address == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5300(data);
		data.address = address;
		return this;
	}

	public final RecordBuilder setPhone(String phone) {
		if (phone == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5400(data);
		data.phone = phone;
		return this;
	}

	public final RecordBuilder setEmail(String email) {
		if (email == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5500(data);
		data.email = email;
		return this;
	}

	public final RecordBuilder setCode(String code) {
		if (code == null) {
			throw new NullPointerException();
		}
		// Tag 218 (field 27) ends here; setNote below takes tag 226 (field 28).
		ProtoRecord.access$000(data);
		data.code = code;
		return this;
	}

	public final RecordBuilder setNote(String note) {
		if (note == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$100(data);
		data.note = note;
		return this;
	}

	
}
