/*
 * Builds a RecordList from setters or from a coded input stream. It reads ua under tag 10, a
 * nested config under tag 18 merged into any config already held, and one AccountInfo under each
 * tag 26, appended through addEntry. b() makes the entry list read-only and hands result over.
 * After that, result is null and the builder can no longer be used.
 */
package uc.ucsafebox.net;

import java.util.ArrayList;
import java.util.Collections;

import uc.b.a.b;
import uc.b.a.g;

public final class RecordListBuilder extends b {

	RecordListBuilder() {
	}

	static RecordListBuilder newBuilder() {
		RecordListBuilder credentialListBuilder = new RecordListBuilder();
		credentialListBuilder.result = new RecordList();
		return credentialListBuilder;
	}

	@Override
	public final b a(g codedinputstream) {
		do {
			int i = codedinputstream.a();
			switch (i) {
			case 0: // '\0'
				// end of input
				return this;

			default:
				if (!codedinputstream
						.b(i))
					return this;
				break;

			case 10: // '\n'
				setUa(codedinputstream.d());
				break;

			case 18: // '\022'
				ConfigBuilder builder = ConfigBuilder
						.access$000();
				// A repeated field 2 is passed to merge on top of the config already held instead
				// of replacing it.
				if (result.hasConfig())
					builder.merge(result.getConfig());
				codedinputstream.a(builder);
				setConfig(builder.b());
				break;

			case 26: // '\032'
				// Each tag 26 parses one fresh AccountInfo and appends it, so the entries keep the
				// order they had in the stream.
				CredentialsBuilder builder1 = CredentialsBuilder
						.newBuilder();
				codedinputstream.a(builder1);
				addEntry(builder1.b());
				break;
			}
		} while (true);
	}

	public final RecordListBuilder setUa(String s) {
		if (s == null) {
			throw new NullPointerException();
		} else {
			result.hasUa = true;
			result.ua = s;
			return this;
		}
	}

	public final RecordListBuilder setConfig(RecordDetail safeboxsecurity) {
		if (safeboxsecurity == null) {
			throw new NullPointerException();
		} else {
			result.hasConfig = true;
			result.config = safeboxsecurity;
			return this;
		}
	}

	public final RecordListBuilder addEntry(AccountInfo credential) {
		if (credential == null) {
			throw new NullPointerException();
		}
		// The initial list is the immutable shared empty list, so it is swapped for an ArrayList
		// on the first add. Without this, add would throw UnsupportedOperationException.
		if (result.entries.isEmpty())
			result.entries = new ArrayList();
		result.entries.add(credential);
		return this;
	}

	@Override
	public final RecordList b() {
		// If no entry was ever added, entries is still the shared empty list and is kept as it is.
		// Otherwise the list is wrapped so that it can no longer be changed.
		if (result.entries != Collections.EMPTY_LIST)
			result.entries = Collections
					.unmodifiableList(result.entries);
		RecordList credentiallist = result;
		// Clearing result stops this builder from changing the returned list.
		result = null;
		return credentiallist;
	}

	RecordList result;
}
