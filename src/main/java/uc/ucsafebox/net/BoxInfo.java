/*
 * Holds one new-version record and writes it field by field. a(c) first calls d() to fill the size
 * cache, then emits each field whose has-flag is set, in field-number order. The static access
 * methods are how builders in this package mark a field present. A field that holds its default
 * value but has no flag is skipped both on write and in the size.
 */
package uc.ucsafebox.net;

import java.io.IOException;

import uc.b.a.c;
import uc.b.a.h;

/**
 * A new version of an installed app, as the soft_new_version reply lists it: package name #1,
 * version name #2, enabled #3, level #4, size #5, download URL #6, flag #7, description #8 and
 * thumbnail URL #9. ConfigBuilder2 fills it; only fields whose has-flag is set are sent.
 */
public final class BoxInfo extends h {

	String suid = "";
	boolean hasSuid;

	String versionName = "";
	boolean hasVersionName;

	boolean enabled = false;
	boolean hasEnabled;

	boolean level = false;
	boolean hasLevel;

	int size = 0;
	boolean hasSize;

	String downloadUrl = "";
	boolean hasDownloadUrl;

	boolean flag = false;
	boolean hasFlag;

	String description = "";
	boolean hasDescription;

	String thumbnailUrl = "";
	boolean hasThumbnailUrl;

	/**
	 * -1 means not yet computed; d() stores the total here once, so fields changed afterwards are
	 * not counted.
	 */
	private int memoizedSize = -1;

	BoxInfo() {
	}

	static void access$000(BoxInfo info) {
		info.hasSuid = true;
	}

	static void access$400(BoxInfo info) {
		info.hasVersionName = true;
	}

	static void access$700(BoxInfo info) {
		info.hasEnabled = true;
	}

	static void access$1000(BoxInfo info) {
		info.hasLevel = true;
	}

	static void access$1200(BoxInfo info) {
		info.hasSize = true;
	}

	static void access$1400(BoxInfo info) {
		info.hasDownloadUrl = true;
	}

	static void access$1500(BoxInfo info) {
		info.hasFlag = true;
	}

	static void access$1600(BoxInfo info) {
		info.hasDescription = true;
	}

	static void access$1700(BoxInfo info) {
		info.hasThumbnailUrl = true;
	}

	@Override
	public final void a(c output) throws IOException {
		// Computes and caches the size before any field is written.
		d();
		if (hasSuid) {
			output.a(1, suid);
		}
		if (hasVersionName) {
			output.a(2, versionName);
		}
		if (hasEnabled) {
			output.a(3, enabled);
		}
		if (hasLevel) {
			output.a(4, level);
		}
		if (hasSize) {
			output.a(5, size);
		}
		if (hasDownloadUrl) {
			output.a(6, downloadUrl);
		}
		if (hasFlag) {
			output.a(7, flag);
		}
		if (hasDescription) {
			output.a(8, description);
		}
		if (hasThumbnailUrl) {
			output.a(9, thumbnailUrl);
		}
	}

	@Override
	public final int d() {
		int size = memoizedSize;
		if (size != -1) return size;

		// Sums one term per set field. The three boolean fields use c.a with only the field
		// number, so their term does not depend on the value.
		size = 0;
		if (hasSuid) {
			size += c.b(1, suid);
		}
		if (hasVersionName) {
			size += c.b(2, versionName);
		}
		if (hasEnabled) {
			size += c.a(3);
		}
		if (hasLevel) {
			size += c.a(4);
		}
		if (hasSize) {
			// this.size is the field; the local size here is the running total that shadows it.
			size += c.b(5, this.size);
		}
		if (hasDownloadUrl) {
			size += c.b(6, downloadUrl);
		}
		if (hasFlag) {
			size += c.a(7);
		}
		if (hasDescription) {
			size += c.b(8, description);
		}
		if (hasThumbnailUrl) {
			size += c.b(9, thumbnailUrl);
		}
		// Stored only after every term is added, so a field set later does not change what d()
		// returns.
		memoizedSize = size;
		return size;
	}

	public final boolean hasSuid() {
		return hasSuid;
	}

	public final String getSuid() {
		return suid;
	}

	public final boolean hasVersionName() {
		return hasVersionName;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final boolean hasSize() {
		return hasSize;
	}

	public final int getSize() {
		return size;
	}

	public final boolean hasDownloadUrl() {
		return hasDownloadUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final boolean hasDescription() {
		return hasDescription;
	}

	public final String getDescription() {
		return description;
	}

	public final boolean hasThumbnailUrl() {
		return hasThumbnailUrl;
	}

	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
