/*
 * Fills a Stats record either from tagged input or through chained setters. The input loop maps
 * tags 10, 18, 24, 32, 42, 50 and 58 to setImei, setModel, setCount, setSize, setPath, setMime and
 * setChecksum, so decoding and manual building share the same null checks and has-flags. b()
 * returns the Stats and detaches it from the builder.
 */
package uc.ucsafebox.net;

public final class RecordBuilder extends uc.b.a.b {
    /**
     * The builder serves one Stats. After b() this is null, and no setter may be called again.
     */
    Stats stats;

    RecordBuilder() { }

    static RecordBuilder newBuilder() {
        RecordBuilder builder = new RecordBuilder();
        builder.stats = new Stats();
        return builder;
    }

    @Override
    public final uc.b.a.b a(uc.b.a.g input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                
                case 10:
                	setImei(input.d());
                    break;
                    
                case 18:
                	setModel(input.d());
                    break;
                    
                case 24:
                	setCount(input.b());
                    break;
                    
                case 32:
                	setSize(input.b());
                    break;
                    
                case 42:
                	setPath(input.d());
                    break;
                    
                case 50:
                	setMime(input.d());
                    break;
                    
                case 58:
                	setChecksum(input.d());
                    break;
                    
                // Any other tag goes to input.b(tag). A false result ends parsing early and
                // returns the partly filled builder.
                default:
                    if (!input.b(tag))
                    	return this;
                    break;
            }
        }
    }
    
    @Override
    public final Stats b() {
        Stats toReturn = stats;
        stats = null;
        return toReturn;
    }

    /**
     * Each setter marks the matching has-flag before storing the value, and returns this for
     * chaining. Int setters accept any value, including zero or negative.
     */
    public final RecordBuilder setCount(int value) {
        Stats.markCountSet(stats);
        stats.count = value;
        return this;
    }

    /**
     * String setters reject null with NullPointerException before the flag is set, so a rejected
     * value leaves the Stats unchanged. setImei fills key and setModel fills value.
     */
    public final RecordBuilder setImei(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markKeySet(stats);
        stats.key = value;
        return this;
    }
    
    public final RecordBuilder setSize(int value) {
        Stats.markSizeSet(stats);
        stats.size = value;
        return this;
    }

    public final RecordBuilder setModel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markValueSet(stats);
        stats.value = value;
        return this;
    }

    public final RecordBuilder setPath(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markPathSet(stats);
        stats.path = value;
        return this;
    }

    public final RecordBuilder setMime(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markMimeSet(stats);
        stats.mime = value;
        return this;
    }
    
    public final RecordBuilder setChecksum(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markChecksumSet(stats);
        stats.checksum = value;
        return this;
    }
}
