package uc.ucsafebox.net;

public final class RecordBuilder extends uc.b.a.b {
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
                	setStringField(input.d());
                    break;
                    
                case 18:
                	setStringField2(input.d());
                    break;
                    
                case 24:
                	setIntField(input.b());
                    break;
                    
                case 32:
                	setIntField2(input.b());
                    break;
                    
                case 42:
                	setStringField3(input.d());
                    break;
                    
                case 50:
                	setStringField4(input.d());
                    break;
                    
                case 58:
                	setStringField5(input.d());
                    break;
                    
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

    public final RecordBuilder setIntField(int value) {
        Stats.markCountSet(stats);
        stats.count = value;
        return this;
    }

    public final RecordBuilder setStringField(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markKeySet(stats);
        stats.key = value;
        return this;
    }
    
    public final RecordBuilder setIntField2(int value) {
        Stats.markSizeSet(stats);
        stats.size = value;
        return this;
    }

    public final RecordBuilder setStringField2(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markValueSet(stats);
        stats.value = value;
        return this;
    }

    public final RecordBuilder setStringField3(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markPathSet(stats);
        stats.path = value;
        return this;
    }

    public final RecordBuilder setStringField4(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markMimeSet(stats);
        stats.mime = value;
        return this;
    }
    
    public final RecordBuilder setStringField5(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Stats.markChecksumSet(stats);
        stats.checksum = value;
        return this;
    }
}
