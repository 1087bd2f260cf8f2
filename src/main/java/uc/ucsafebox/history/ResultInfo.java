package uc.ucsafebox.history;

import java.io.IOException;
import uc.b.a.c;
import uc.b.a.h;

public final class ResultInfo extends h {
	
	  boolean idSet;
	  boolean nameSet;

	  int id = 0;

	  String name = "";

	  private int cachedSize = -1;

	  ResultInfo() {
	    this((byte) 0);
	  }

	  private ResultInfo(byte unused) {}

	  static void access$000(ResultInfo message) {
	    message.idSet = true;
	  }

	  static void access$300(ResultInfo message) {
	    message.nameSet = true;
	  }

	  /**
	   * Serializes the set fields of this message into the specified
	   * {@link c}.
	   */
	  @Override
	  public final void a(c output) throws IOException {
	    d();
	    if (idSet) {
	      output.a(1, id);
	    }
	    if (nameSet) {
	      output.a(2, name);
	    }
	  }

	  /**
	   * Returns the serialized size of this message, caching it after the first call.
	   */
	  @Override
	  public final int d() {
	    int size = cachedSize;
	    if (size == -1) {
	      size = 0;
	      if (idSet) {
	        size += c.b(1, id);
	      }
	      if (nameSet) {
	        size += c.b(2, name);
	      }
	      
	      cachedSize = size;
	    }
	    return size;
	  }

	}
