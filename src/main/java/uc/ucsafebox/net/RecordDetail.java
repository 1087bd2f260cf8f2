package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * Eleven optional fields, numbered 1 to 11 and written in that order. Each is sent only when its
 * has-flag is set.
 */
public final class RecordDetail extends h {

	public static ConfigBuilder newBuilder() {
		return ConfigBuilder.access$000();
	}

	@Override
	public final void a(c codedoutputstream) throws IOException {
		// Fills the cached size before any field is written.
		d();
		if (hasId)
			codedoutputstream.a(1, id);
		if (hasName)
			codedoutputstream.a(2, name);
		if (hasUrl)
			codedoutputstream.a(3, url);
		if (hasUser)
			codedoutputstream.a(4, user);
		if (hasNote)
			codedoutputstream.a(5, note);
		if (hasCreated)
			codedoutputstream.a(6, created);
		if (hasModified)
			codedoutputstream.a(7, modified);
		if (hasLabel)
			codedoutputstream.a(8, label);
		if (hasVersion)
			codedoutputstream.a(9, version);
		if (hasCount)
			codedoutputstream.a(10, count);
		if (hasTag)
			codedoutputstream.a(11, tag);
	}

	public final boolean hasId() {
		return hasId;
	}

	public final String getId() {
		return id;
	}

	public final boolean hasName() {
		return hasName;
	}

	/**
	 * Strings default to "" and ints to 0, so no getter here returns null. Use the has-method to
	 * tell an unset field from one set to its default.
	 */
	RecordDetail() {
		id = "";
		name = "";
		url = "";
		user = "";
		note = "";
		created = "";
		modified = "";
		label = "";
		version = 0;
		count = 0;
		tag = "";
		// -1 means the size is not yet computed.
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasId)
				i += c.b(1, id);
			if (hasName)
				i += c.b(2, name);
			if (hasUrl)
				i += c.b(3, url);
			if (hasUser)
				i += c.b(4, user);
			if (hasNote)
				i += c.b(5, note);
			if (hasCreated)
				i += c.b(6, created);
			if (hasModified)
				i += c.b(7, modified);
			if (hasLabel)
				i += c.b(8, label);
			if (hasVersion)
				i += c.b(9, version);
			if (hasCount)
				i += c.b(10, count);
			if (hasTag)
				i += c.b(11, tag);
			// The total is kept for good, so changing a field after this leaves it stale. The
			// flags and fields counted here must stay in step with those written by a().
			memoizedSerializedSize = i;
		}
		return i;
	}

	public final String getName() {
		return name;
	}

	public final boolean hasUrl() {
		return hasUrl;
	}

	public final String getUrl() {
		return url;
	}

	public final boolean hasUser() {
		return hasUser;
	}

	public final String getUser() {
		return user;
	}

	public final boolean hasNote() {
		return hasNote;
	}

	public final String getNote() {
		return note;
	}

	public final boolean hasCreated() {
		return hasCreated;
	}

	public final String getCreated() {
		return created;
	}

	public final boolean hasModified() {
		return hasModified;
	}

	public final String getModified() {
		return modified;
	}

	public final boolean hasLabel() {
		return hasLabel;
	}

	public final String getLabel() {
		return label;
	}

	public final boolean hasVersion() {
		return hasVersion;
	}

	public final int getVersion() {
		return version;
	}

	public final boolean hasCount() {
		return hasCount;
	}

	public final int getCount() {
		return count;
	}

	public final boolean hasTag() {
		return hasTag;
	}

	public final String getTag() {
		return tag;
	}

	/**
	 * Starts a new ConfigBuilder and passes this instance to merge.
	 */
	public final ConfigBuilder toBuilder() {
		return ConfigBuilder.access$000().merge(this);
	}

	/**
	 * Presence flags are set only through these helpers, which the builder calls.
	 */
	static void access$000(RecordDetail detail) {
		detail.hasId = true;
	}

	static void access$300(RecordDetail detail) {
		detail.hasName = true;
	}

	static void access$600(RecordDetail detail) {
		detail.hasUrl = true;
	}

	static void access$800(RecordDetail detail) {
		detail.hasUser = true;
	}

	static void access$1000(RecordDetail detail) {
		detail.hasNote = true;
	}

	static void access$1200(RecordDetail detail) {
		detail.hasCreated = true;
	}

	static void access$1400(RecordDetail detail) {
		detail.hasModified = true;
	}

	static void access$1600(RecordDetail detail) {
		detail.hasLabel = true;
	}

	static void access$1800(RecordDetail detail) {
		detail.hasVersion = true;
	}

	static void access$2000(RecordDetail detail) {
		detail.hasCount = true;
	}

	static void access$2100(RecordDetail detail) {
		detail.hasTag = true;
	}

	boolean hasId;
	String id;
	boolean hasName;
	String name;
	boolean hasUrl;
	String url;
	boolean hasUser;
	String user;
	boolean hasNote;
	String note;
	boolean hasCreated;
	String created;
	boolean hasModified;
	String modified;
	boolean hasLabel;
	String label;
	boolean hasVersion;
	int version;
	boolean hasCount;
	int count;
	boolean hasTag;
	String tag;
	private int memoizedSerializedSize;

}
