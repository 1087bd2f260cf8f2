package uc.ucsafebox.history;

import java.util.ArrayList;
import java.util.Collections;

import uc.b.a.a;
import uc.b.a.b;
import uc.b.a.g;

public final class RecordBuilder extends b {

	ProtoRecord data;

	RecordBuilder() {
	}

	static RecordBuilder access$000() {
		RecordBuilder builder = new RecordBuilder();
		builder.data = new ProtoRecord();
		return builder;
	}

	/**
	 * Tags follow field << 3 | wire type. For example, 16 is field 2 as a varint, 130 is field 16
	 * length-delimited, and 240 is field 30 as a varint. Tag 0 ends the loop.
	 */
	@Override
	public final b a(g input) {

		int code;
		while ((code = input.a()) != 0) {
			switch (code) {
			case 10:
				setName(input.d());
				break;
			case 16:
				setLevel(input.b());
				break;
			case 26:
				setTitle(input.d());
				break;
			case 34:
				setOwner(input.d());
				break;
			case 42:
				setSubject(input.d());
				break;
			case 48:
				setCount(input.b());
				break;
			case 58:
				setPayload(input.e());
				break;
			case 66:
				setSource(input.d());
				break;
			case 74:
				setLocation(input.d());
				break;
			case 80:
				setEnabled(input.c());
				break;
			case 88:
				addCode(input.b());
				break;

			// Tag 90 (11 << 3 | 2) is the length-delimited form of field 11, whose varint form is
			// tag 88. Both feed addCode, so either encoding yields the same items list.
			case 90:
				// packed list of codes
				int len = input.c(input.f());
				while (input.g() > 0) {
					addCode(input.b());
				}
				input.d(len);
				break;

			case 98: {
				String comment = input.d();
				if (comment == null) {
					throw new NullPointerException();
				}
				ProtoRecord.access$4900(data);
				data.label = comment;
				break;
			}

			case 106:
				setSummary(input.d());
				break;
			case 114:
				setDescription(input.d());
				break;

			case 122: {
				String name = input.d();
				if (name == null) {
					throw new NullPointerException();
				}
				// An empty list is swapped for a new ArrayList before the first add. A non-empty
				// one is appended to in place, and the same pattern runs for every list here.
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
			// The nested message is parsed with its own ItemBuilder, and a null result is rejected
			// before it reaches entries.
			case 138: {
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
			// addTag throws NullPointerException on a null record, matching the null checks on the
			// string tags.
			case 146: {
				SyncRecordBuilder syncrecordbuilder = SyncRecordBuilder.access$000();
				input.a(syncrecordbuilder);
				addTag(syncrecordbuilder.b());
				break;
			}

			case 154:
				setCover(input.d());
				break;

			case 162:
				setIcon(input.d());
				break;

			case 170:
				setColor(input.d());
				break;

			case 178:
				setExtra(input.d());
				break;

			case 184:
				setFlags(input.b());
				break;

			case 192:
				setWidth(input.b());
				break;

			case 200:
				setHeight(input.b());
				break;

			case 208:
				setDepth(input.b());
				break;

			case 218:
				setAddress(input.d());
				break;

			case 226:
				setContact(input.d());
				break;

			case 232:
				setRank(input.b());
				break;

			case 240:
				setVisible(input.c());
				break;

			// A false result returns the builder with the fields read so far. b() still applies
			// its own check afterwards.
			default:
				if (!input.b(code)) {
					return this;
				}
				break;
			}
		}
		return this;
	}

	/**
	 * Setter names do not follow the fields they fill; for example, setLevel writes kind, setRank
	 * writes stamp and setCover writes name. The tags in a() link each setter to its field.
	 */
	public final RecordBuilder setLevel(int kind) {
		ProtoRecord.access$3000(data);
		data.kind = kind;
		return this;
	}

	public final RecordBuilder addAllCodes(Iterable iterable) {
		if (data.items.isEmpty()) {
			data.items = new ArrayList();
		}
		a(iterable, data.items);
		return this;
	}

	public final RecordBuilder setName(String id) {
		if (id == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$2700(data);
		data.id = id;
		return this;
	}

	public final RecordBuilder setPayload(a a1) {
		if (a1 == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$4100(data);
		data.type = a1;
		return this;
	}

	public final RecordBuilder setEnabled(boolean hasPath) {
		ProtoRecord.access$4700(data);
		data.path = hasPath;
		return this;
	}

	public final RecordBuilder addTag(SyncRecord syncrecord) {
		if (syncrecord == null) {
			throw new NullPointerException();
		}
		if (data.records.isEmpty()) {
			data.records = new ArrayList();
		}
		data.records.add(syncrecord);
		return this;
	}

	@Override
	public final ProtoRecord b() {
		// Building fails with a RuntimeException unless hasIdAndKind() holds.
		if (data != null && !data.hasIdAndKind()) {
			throw new RuntimeException("builder has not initialized");
		}
		// Lists still identical to Collections.EMPTY_LIST stay as they are. Any other list is
		// wrapped unmodifiable, so the built record's lists cannot be changed through it.
		if (data.items != Collections.EMPTY_LIST) {
			data.items = Collections.unmodifiableList(data.items);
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
		if (data.records != Collections.EMPTY_LIST) {
			data.records = Collections.unmodifiableList(data.records);
		}

		// data is cleared after the hand-off, so the builder must not be used after this call.
		ProtoRecord result = data;
		data = null;
		return result;
	}

	public final RecordBuilder setCount(int mode) {
		ProtoRecord.access$3900(data);
		data.mode = mode;
		return this;
	}

	/**
	 * Fills names, the list tag 122 reads into. Likewise, addAllOwners fills aliases (tag 130),
	 * addAllItems fills entries and addAllTags fills records.
	 */
	public final RecordBuilder addAllAliases(Iterable iterable) {
		if (data.names.isEmpty()) {
			data.names = new ArrayList();
		}
		a(iterable, data.names);
		return this;
	}

	public final RecordBuilder setTitle(String tag) {
		if (tag == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$3300(data);
		data.tag = tag;
		return this;
	}

	public final RecordBuilder setVisible(boolean hasFlag) {
		ProtoRecord.access$300(data);
		data.flag = hasFlag;
		return this;
	}

	public final RecordBuilder addCode(int code) {
		if (data.items.isEmpty()) {
			data.items = new ArrayList();
		}
		data.items.add(Integer.valueOf(code));
		return this;
	}

	public final RecordBuilder addAllOwners(Iterable iterable) {
		if (data.aliases.isEmpty()) {
			data.aliases = new ArrayList();
		}
		a(iterable, data.aliases);
		return this;
	}

	public final RecordBuilder setOwner(String source) {
		if (source == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$3500(data);
		data.source = source;
		return this;
	}

	/**
	 * True once setLocation has filled the end time (field 9).
	 */
	public final boolean hasLocation() {
		return data.hasUrl();
	}

	/**
	 * Answers from hasIdAndKind(), the same check b() requires.
	 */
	public final boolean isInitialized() {
		return data.hasIdAndKind();
	}

	public final RecordBuilder setFlags(int age) {
		ProtoRecord.access$5600(data);
		data.age = age;
		return this;
	}

	public final RecordBuilder addAllItems(Iterable iterable) {
		if (data.entries.isEmpty()) {
			data.entries = new ArrayList();
		}
		a(iterable, data.entries);
		return this;
	}

	public final RecordBuilder setSubject(String target) {
		if (target == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$3700(data);
		data.target = target;
		return this;
	}

	public final RecordBuilder setWidth(int rank) {
		ProtoRecord.access$5700(data);
		data.rank = rank;
		return this;
	}

	public final RecordBuilder addAllTags(Iterable iterable) {
		if (data.records.isEmpty()) {
			data.records = new ArrayList();
		}
		a(iterable, data.records);
		return this;
	}

	public final RecordBuilder setSource(String title) {
		if (title == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$4300(data);
		data.title = title;
		return this;
	}

	public final RecordBuilder setHeight(int depth) {
		ProtoRecord.access$5800(data);
		data.level = depth;
		return this;
	}

	public final RecordBuilder setLocation(String url) {
		if (url == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$4500(data);
		data.url = url;
		return this;
	}

	public final RecordBuilder setDepth(int score) {
		ProtoRecord.access$5900(data);
		data.score = score;
		return this;
	}

	public final RecordBuilder setSummary(String detail) {
		if (detail == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5000(data);
		data.detail = detail;
		return this;
	}

	public final RecordBuilder setDescription(String summary) {
		if (summary == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5100(data);
		data.summary = summary;
		return this;
	}

	public final RecordBuilder setRank(int stamp) {
		ProtoRecord.access$200(data);
		data.stamp = stamp;
		return this;
	}

	public final RecordBuilder setCover(String pageToken) {
		if (pageToken == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5200(data);
		data.name = pageToken;
		return this;
	}

	public final RecordBuilder setIcon(String address) {
		if (address == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5300(data);
		data.address = address;
		return this;
	}

	public final RecordBuilder setColor(String phone) {
		if (phone == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5400(data);
		data.phone = phone;
		return this;
	}

	public final RecordBuilder setExtra(String email) {
		if (email == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$5500(data);
		data.email = email;
		return this;
	}

	public final RecordBuilder setAddress(String code) {
		if (code == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$000(data);
		data.code = code;
		return this;
	}

	public final RecordBuilder setContact(String note) {
		if (note == null) {
			throw new NullPointerException();
		}
		ProtoRecord.access$100(data);
		data.note = note;
		return this;
	}

	
}
