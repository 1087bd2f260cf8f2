/*
 * Fills one Profile by setters or by parsing input in a(), setting each has-flag and value
 * directly on its fields. Client info and device stats are parsed through their own builders, and
 * a repeated occurrence replaces the earlier one instead of merging. b() hands the Profile over
 * and nulls the field, so any later setter throws NullPointerException.
 */
package uc.ucsafebox.net;

import uc.b.a.b;
import uc.b.a.g;

/**
 * Builds the Profile sent with the upgrade query: client info #1, device stats #2, query mode #3
 * and product label #6. Profile has no flag helpers, so its flags are set here directly.
 */
public final class SyncResultBuilder extends b {

	Profile profile;

	SyncResultBuilder() {
	}

	static SyncResultBuilder access$000() {
		SyncResultBuilder builder = new SyncResultBuilder();
		builder.profile = new Profile();
		return builder;
	}

	public final SyncResultBuilder setInfo(ProfileInfo value) {
		if (value == null) {
			throw new NullPointerException();
		}
		profile.hasClientInfo = true;
		profile.clientInfo = value;
		return this;
	}

	public final SyncResultBuilder setStats(Stats value) {
		if (value == null) {
			throw new NullPointerException();
		}
		profile.hasDevice = true;
		profile.device = value;
		return this;
	}

	/**
	 * An int needs no null check, so any value, including 0 or a negative one, is stored.
	 */
	public final SyncResultBuilder setCheckMode(int value) {
		profile.hasCheckMode = true;
		profile.checkMode = value;
		return this;
	}

	public final SyncResultBuilder setLabel(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		profile.hasLabel = true;
		profile.label = value;
		return this;
	}

	@Override
	public final Profile b() {
		Profile result = profile;
		profile = null;
		return result;
	}

	@Override
	public final b a(g input) {
		while (true) {
			int tag = input.a();
			switch (tag) {
			case 0:
				return this;
			default:
				if (!input.b(tag)) {
					return this;
				}
				break;
			case 10: {
				ProfileInfoBuilder subBuilder = ProfileInfoBuilder.access$000();
				input.a(subBuilder);
				setInfo(subBuilder.b());
				break;
			}
			case 18: {
				RecordBuilder subBuilder = RecordBuilder.newBuilder();
				input.a(subBuilder);
				setStats(subBuilder.b());
				break;
			}
			// The int fields use their field number times 8 as the tag, so 24 is field 3 and 32 is
			// field 4; string and message tags add 2, as 42 does for field 5.
			case 24:
				setCheckMode(input.b());
				break;
			// Level and name have no setter, so their cases write the Profile directly; case 42
			// repeats the setters' null check.
			case 32:
				profile.hasLevel = true;
				profile.level = input.b();
				break;
			case 42: {
				String value = input.d();
				if (value == null) {
					throw new NullPointerException();
				}
				profile.hasName = true;
				profile.name = value;
				break;
			}
			case 50:
				setLabel(input.d());
				break;
			}
		}
	}
}
