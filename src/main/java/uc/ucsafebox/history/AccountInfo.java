/*
 * Holds an account record of an int id and two strings, each paired with a flag that records
 * whether it was set. The static access$ methods flip those flags for code in the same package.
 * a(c) passes only flagged fields to output under numbers 1 to 3, and d() sums their sizes once
 * and caches the total. isInitialized() needs id and name; address is optional.
 */
package uc.ucsafebox.history;

import java.io.IOException;
import uc.b.a.c;
import uc.b.a.h;

public final class AccountInfo extends h {
	
	/**
	   * Create a builder to build this message.
	   */
	  public static HistoryRecordBuilder newBuilder() {
	    return HistoryRecordBuilder.access$000();
	  }
	
	  /**
	   * Unset fields keep these defaults, but a(c) and d() skip them because only the flags decide
	   * what is written.
	   */
	  int id = 0;
	  boolean idSet;

	  String name = "";
	  boolean nameSet;

	  String address = "";
	  boolean addressSet;

	  /**
	   * -1 marks the size as not yet computed; once d() stores a value, nothing in this class
	   * resets it, so fields changed afterward do not change the reported size.
	   */
	  private int cachedSize = -1;

	  AccountInfo() {
	    this((byte) 0);
	  }

	  private AccountInfo(byte unused) {}

	  static void access$000(AccountInfo message) {
	    message.idSet = true;
	  }

	  static void access$300(AccountInfo message) {
	    message.nameSet = true;
	  }

	  static void access$500(AccountInfo message) {
	    message.addressSet = true;
	  }

	  public final boolean isInitialized() {
	    return idSet && nameSet;
	  }

	  /**
	   * Serializes the set fields of this message into the specified
	   * {@link c}.
	   */
	  @Override
	  public final void a(c output) throws IOException {
	    // d() runs first, so cachedSize is filled before any field is handed to output.
	    d();
	    if (idSet) {
	      output.a(1, id);
	    }
	    if (nameSet) {
	      output.a(2, name);
	    }
	    if (addressSet) {
	      output.a(3, address);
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
	      
	      if (addressSet) {
	        size += c.b(3, address);
	      }
	      cachedSize = size;
	    }
	    return size;
	  }

	  public final int getId() {
	    return id;
	  }

	  public final boolean hasName() {
	    return nameSet;
	  }

	  public final String getName() {
	    return name;
	  }

	  public final boolean hasAddress() {
	    return addressSet;
	  }

	  public final String getAddress() {
	    return address;
	  }

	}
