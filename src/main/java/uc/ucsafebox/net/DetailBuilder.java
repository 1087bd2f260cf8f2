/*
 * Builds a Report in place, either through the chained setters or by reading tagged fields from a
 * coded input stream, and hands it over once through b(). The constructor leaves result null, so
 * instances have to come from newBuilder(). Once b() has run, result is null again, and any later
 * setter call or read then throws NullPointerException. The string fields use tags 10, 18, 26 and
 * 42, and tag 34 carries a nested config that is merged into any config already held.
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Fills a Report. The setters store into uid, ua, imei, config and title, and all of them reject
 * null.
 */
public final class DetailBuilder extends b {

	DetailBuilder() {
	}

	static DetailBuilder newBuilder() {
		DetailBuilder detailBuilder = new DetailBuilder();
		detailBuilder.result = new Report();
		return detailBuilder;
	}

	public final DetailBuilder setId(String s) {
		if (s == null) {
			throw new NullPointerException();
		} else {
			Report.setHasUid(result);
			result.uid = s;
			return this;
		}
	}

	public final DetailBuilder setConfig(RecordDetail safeboxsecurity) {
		if (safeboxsecurity == null) {
			throw new NullPointerException();
		} else {
			Report.setHasConfig(result);
			result.config = safeboxsecurity;
			return this;
		}
	}

	@Override
	public final b a(g codedinputstream) {
		do {
			// A tag of 0 ends the loop. Each other tag packs the field number and the wire type as
			// in protobuf, for example 34 = (4 << 3) | 2, which is field 4, length-delimited.
			int i = codedinputstream.a();
			switch (i) {
			case 0:
				// end of input
				return this;

			default:
				// For a tag not listed here, b(i) decides what happens: when it returns false,
				// parsing stops and the fields read so far are kept.
				if (!codedinputstream.b(i))
					return this;
				break;

			case 10:
				setId(codedinputstream.d());
				break;

			case 18:
				setUa(codedinputstream.d());
				break;

			case 26:
				setImei(codedinputstream.d());
				break;

			case 34:
				// The nested message is read into a fresh ConfigBuilder, seeded with the current
				// config if one is set, so a repeated field 4 adds onto the earlier one instead of
				// replacing it.
				ConfigBuilder builder = ConfigBuilder.access$000();
				if (result.hasConfig())
					builder.merge(result.getConfig());
				codedinputstream.a(builder);
				setConfig(builder.b());
				break;

			case 42:
				setTitle(codedinputstream.d());
				break;
			}
		} while (true);
	}

	@Override
	public final Report b() {
		// Handing over result and clearing it stops this builder from changing the Report after it
		// has been returned.
		Report report = result;
		result = null;
		return report;
	}

	public final DetailBuilder setUa(String s) {
		if (s == null) {
			throw new NullPointerException();
		} else {
			Report.setHasUa(result);
			result.ua = s;
			return this;
		}
	}

	public final DetailBuilder setImei(String s) {
		if (s == null) {
			throw new NullPointerException();
		} else {
			Report.setHasImei(result);
			result.imei = s;
			return this;
		}
	}

	public final DetailBuilder setTitle(String s) {
		if (s == null) {
			throw new NullPointerException();
		} else {
			Report.setHasTitle(result);
			result.title = s;
			return this;
		}
	}

	Report result;
}
