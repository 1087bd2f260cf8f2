/*
 * Carries eleven optional client fields numbered 1 to 11: nine strings, plus the screen width and
 * height as ints at 9 and 10. Each field is written, and counted in the size, only when its
 * presence flag is set. An unset field reads as "" or 0, and the has-methods tell that case apart
 * from a real empty value. The access$ helpers set those flags. toBuilder and newBuilder both hand
 * out a ConfigBuilder, the first one pre-filled from this object.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

public final class RecordDetail extends h {

	/**
	 * Returns a ConfigBuilder made by ConfigBuilder.access$000(), with nothing merged in.
	 */
	public static ConfigBuilder newBuilder() {
		return ConfigBuilder.access$000();
	}

	@Override
	public final void a(c codedoutputstream) throws IOException {
		// The size is computed and cached first, and then the set fields are written in ascending
		// field order.
		d();
		if (hasClientVersion)
			codedoutputstream.a(1, clientVersion);
		if (hasImei)
			codedoutputstream.a(2, imei);
		if (hasSdkCode)
			codedoutputstream.a(3, sdkCode);
		if (hasModel)
			codedoutputstream.a(4, model);
		if (hasNote)
			codedoutputstream.a(5, note);
		if (hasBid)
			codedoutputstream.a(6, bid);
		if (hasPfid)
			codedoutputstream.a(7, pfid);
		if (hasNetworkType)
			codedoutputstream.a(8, networkType);
		if (hasScreenWidth)
			codedoutputstream.a(9, screenWidth);
		if (hasScreenHeight)
			codedoutputstream.a(10, screenHeight);
		if (hasChannel)
			codedoutputstream.a(11, channel);
	}

	public final boolean hasClientVersion() {
		return hasClientVersion;
	}

	public final String getClientVersion() {
		return clientVersion;
	}

	public final boolean hasImei() {
		return hasImei;
	}

	/**
	 * Every string starts as "" and every int as 0, with all presence flags false, so the object
	 * writes nothing and has size 0 until fields are marked set.
	 */
	RecordDetail() {
		clientVersion = "";
		imei = "";
		sdkCode = "";
		model = "";
		note = "";
		bid = "";
		pfid = "";
		networkType = "";
		screenWidth = 0;
		screenHeight = 0;
		channel = "";
		memoizedSerializedSize = -1;
	}

	// Serialized size, computed once and cached
	@Override
	public final int d() {
		// The size is the sum of c.b over the set fields only. For example, with only imei and
		// screenWidth set, i = c.b(2, imei) + c.b(9, screenWidth), and that value is cached for
		// later calls.
		int i = memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if (hasClientVersion)
				i += c.b(1, clientVersion);
			if (hasImei)
				i += c.b(2, imei);
			if (hasSdkCode)
				i += c.b(3, sdkCode);
			if (hasModel)
				i += c.b(4, model);
			if (hasNote)
				i += c.b(5, note);
			if (hasBid)
				i += c.b(6, bid);
			if (hasPfid)
				i += c.b(7, pfid);
			if (hasNetworkType)
				i += c.b(8, networkType);
			if (hasScreenWidth)
				i += c.b(9, screenWidth);
			if (hasScreenHeight)
				i += c.b(10, screenHeight);
			if (hasChannel)
				i += c.b(11, channel);
			memoizedSerializedSize = i;
		}
		return i;
	}

	public final String getImei() {
		return imei;
	}

	public final boolean hasSdkCode() {
		return hasSdkCode;
	}

	public final String getSdkCode() {
		return sdkCode;
	}

	public final boolean hasModel() {
		return hasModel;
	}

	public final String getModel() {
		return model;
	}

	public final boolean hasNote() {
		return hasNote;
	}

	public final String getNote() {
		return note;
	}

	public final boolean hasBid() {
		return hasBid;
	}

	public final String getBid() {
		return bid;
	}

	public final boolean hasPfid() {
		return hasPfid;
	}

	public final String getPfid() {
		return pfid;
	}

	public final boolean hasNetworkType() {
		return hasNetworkType;
	}

	public final String getNetworkType() {
		return networkType;
	}

	public final boolean hasScreenWidth() {
		return hasScreenWidth;
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final boolean hasScreenHeight() {
		return hasScreenHeight;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}

	public final boolean hasChannel() {
		return hasChannel;
	}

	public final String getChannel() {
		return channel;
	}

	/**
	 * Starts from a fresh ConfigBuilder and merges this object's fields into it.
	 */
	public final ConfigBuilder toBuilder() {
		return ConfigBuilder.access$000().merge(this);
	}

	/**
	 * Presence flags are set only through these helpers, which the builder calls.
	 */
	static void access$000(RecordDetail detail) {
		detail.hasClientVersion = true;
	}

	static void access$300(RecordDetail detail) {
		detail.hasImei = true;
	}

	static void access$600(RecordDetail detail) {
		detail.hasSdkCode = true;
	}

	static void access$800(RecordDetail detail) {
		detail.hasModel = true;
	}

	static void access$1000(RecordDetail detail) {
		detail.hasNote = true;
	}

	static void access$1200(RecordDetail detail) {
		detail.hasBid = true;
	}

	static void access$1400(RecordDetail detail) {
		detail.hasPfid = true;
	}

	static void access$1600(RecordDetail detail) {
		detail.hasNetworkType = true;
	}

	static void access$1800(RecordDetail detail) {
		detail.hasScreenWidth = true;
	}

	static void access$2000(RecordDetail detail) {
		detail.hasScreenHeight = true;
	}

	static void access$2100(RecordDetail detail) {
		detail.hasChannel = true;
	}

	boolean hasClientVersion;
	String clientVersion;
	boolean hasImei;
	String imei;
	boolean hasSdkCode;
	String sdkCode;
	boolean hasModel;
	String model;
	boolean hasNote;
	String note;
	boolean hasBid;
	String bid;
	boolean hasPfid;
	String pfid;
	boolean hasNetworkType;
	String networkType;
	boolean hasScreenWidth;
	int screenWidth;
	boolean hasScreenHeight;
	int screenHeight;
	boolean hasChannel;
	String channel;
	/**
	 * -1 means the size has not been computed yet.
	 */
	private int memoizedSerializedSize;

}
