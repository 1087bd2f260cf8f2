package uc.ucsafebox.core;

/**
 * One contact listed by a ContactBackup, sorted by RecordComparator. String fields start null, and
 * contactId starts at 0.
 */
final class CallRecord {
  private ContactBackup owner;
  String                nameKey;
  String                name;
  String                displayName;
  String                phoneticName;
  long                  contactId;
  String                notes;
  
  CallRecord(ContactBackup owner) {
    this.owner = owner;
    this.nameKey = null;
    this.name = null;
    this.displayName = null;
    this.phoneticName = null;
    this.notes = null;
  }
}
