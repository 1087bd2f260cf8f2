/*
 * Describes an item with nine optional fields numbered 1 to 9: id, priority and count are ints,
 * and the other six are Strings. A field is written and counted only when its presence flag is
 * set, and the markXxxSet helpers are what set those flags. isComplete treats id, title and
 * priority as the required fields.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class SafeBoxItem extends h {

	@Override
	public final void a(c codedoutputstream) throws IOException {
		d();
		if (hasId)
			codedoutputstream.a(1, id);
		if (hasTitle)
			codedoutputstream.a(2, title);
		if (hasPriority)
			codedoutputstream.a(3, priority);
		if (hasContent)
			codedoutputstream.a(4, content);
		if (hasTag)
			codedoutputstream.a(5, tag);
		if (hasCount)
			codedoutputstream.a(6, count);
		if (hasOwner)
			codedoutputstream.a(7, owner);
		if (hasRemark)
			codedoutputstream.a(8, remark);
		if (hasSource)
			codedoutputstream.a(9, source);
	}

	public final boolean hasId() {
		return hasId;
	}

	public final int getId() {
		return id;
	}

	public final boolean hasTitle() {
		return hasTitle;
	}

	/**
	 * All flags start false, so a new item writes nothing, its size is 0, and isComplete returns
	 * false.
	 */
	SafeBoxItem() {
		id = 0;
		title = "";
		priority = 0;
		content = "";
		tag = "";
		count = 0;
		owner = "";
		remark = "";
		source = "";
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		// Only set fields add to the size. For example, with id, title and priority set, i =
		// c.b(1, id) + c.b(2, title) + c.b(3, priority), and that sum is then cached.
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasId)
				i += c.b(1, id);
			if (hasTitle)
				i += c.b(2, title);
			if (hasPriority)
				i += c.b(3, priority);
			if (hasContent)
				i += c.b(4, content);
			if (hasTag)
				i += c.b(5, tag);
			if (hasCount)
				i += c.b(6, count);
			if (hasOwner)
				i += c.b(7, owner);
			if (hasRemark)
				i += c.b(8, remark);
			if (hasSource)
				i += c.b(9, source);
			memoizedSerializedSize = i;
		}
		return i;
	}

	public final String getTitle() {
		return title;
	}

	public final boolean hasPriority() {
		return hasPriority;
	}

	public final int getPriority() {
		return priority;
	}

	public final boolean hasContent() {
		return hasContent;
	}

	public final String getContent() {
		return content;
	}

	public final boolean hasTag() {
		return hasTag;
	}

	public final String getTag() {
		return tag;
	}

	/**
	 * The item is complete only when all three flags are set, whatever their values. An id set to
	 * 0 still counts.
	 */
	public final boolean isComplete() {
		return hasId && hasTitle && hasPriority;
	}

	/**
	 * The presence flags are separate from the values, so setting one of these flags makes the
	 * default "" or 0 count as present.
	 */
	static void markIdSet(SafeBoxItem item) {
		item.hasId = true;
	}

	static void markTitleSet(SafeBoxItem item) {
		item.hasTitle = true;
	}

	static void markPrioritySet(SafeBoxItem item) {
		item.hasPriority = true;
	}

	static void markContentSet(SafeBoxItem item) {
		item.hasContent = true;
	}

	static void markTagSet(SafeBoxItem item) {
		item.hasTag = true;
	}

	static void markCountSet(SafeBoxItem item) {
		item.hasCount = true;
	}

	static void markOwnerSet(SafeBoxItem item) {
		item.hasOwner = true;
	}

	static void markRemarkSet(SafeBoxItem item) {
		item.hasRemark = true;
	}

	static void markSourceSet(SafeBoxItem item) {
		item.hasSource = true;
	}

	boolean hasId;
	int id;
	boolean hasTitle;
	String title;
	boolean hasPriority;
	int priority;
	boolean hasContent;
	String content;
	boolean hasTag;
	String tag;
	boolean hasCount;
	int count;
	boolean hasOwner;
	String owner;
	boolean hasRemark;
	String remark;
	boolean hasSource;
	String source;
	/**
	 * -1 means the size has not been computed yet.
	 */
	private int memoizedSerializedSize;

}
