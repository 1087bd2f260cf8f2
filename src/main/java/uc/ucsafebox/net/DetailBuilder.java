package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Fills a Report. The setters store into uid, ua, imei, info and title, and all of them reject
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

	public final DetailBuilder setDetail(RecordDetail safeboxsecurity) {
		if (safeboxsecurity == null) {
			throw new NullPointerException();
		} else {
			Report.setHasInfo(result);
			result.info = safeboxsecurity;
			return this;
		}
	}

	@Override
	public final b a(g codedinputstream) {
		do {
			int i = codedinputstream.a();
			switch (i) {
			case 0:
				// end of input
				return this;

			default:
				if (!codedinputstream.b(i))
					return this;
				break;

			case 10:
				setId(codedinputstream.d());
				break;

			case 18:
				setName(codedinputstream.d());
				break;

			case 26:
				setAddress(codedinputstream.d());
				break;

			case 34:
				ConfigBuilder builder = ConfigBuilder.access$000();
				// A second field 4 is merged onto the earlier detail rather than replacing it.
				if (result.hasInfo())
					builder.merge(result.getInfo());
				codedinputstream.a(builder);
				setDetail(builder.b());
				break;

			case 42:
				setTag(codedinputstream.d());
				break;
			}
		} while (true);
	}

	/**
	 * Clears result; after this call the builder is single-use.
	 */
	@Override
	public final Report b() {
		Report report = result;
		result = null;
		return report;
	}

	public final DetailBuilder setName(String s) {
		if (s == null) {
			throw new NullPointerException();
		} else {
			Report.setHasUa(result);
			result.ua = s;
			return this;
		}
	}

	public final DetailBuilder setAddress(String s) {
		if (s == null) {
			throw new NullPointerException();
		} else {
			Report.setHasImei(result);
			result.imei = s;
			return this;
		}
	}

	public final DetailBuilder setTag(String s) {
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
