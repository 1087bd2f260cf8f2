package uc.ucsafebox.core;

/**
 * Holds a contact id, in timestamp, together with the ContactBackup that owns it.
 */
final class TimestampKey {
  private ContactBackup owner;
  long                  timestamp;

  TimestampKey(ContactBackup owner, long timestamp) {
    this.owner = owner;
    this.timestamp = timestamp;
  }
  
}
