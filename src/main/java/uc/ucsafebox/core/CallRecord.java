package uc.ucsafebox.core;

/**
 * A mutable call record owned by a ContactBackup. String fields start null, and timestamp starts
 * at 0.
 */
final class CallRecord {
  private ContactBackup owner;
  String                number;
  String                contactName;
  String                duration;
  String                type;
  long                  timestamp;
  String                contactId;
  
  CallRecord(ContactBackup owner) {
    this.owner = owner;
    this.number = null;
    this.contactName = null;
    this.duration = null;
    this.type = null;
    this.contactId = null;
  }
}
