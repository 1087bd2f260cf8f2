package uc.ucsafebox.core;

/**
 * Pairs a name with a public int id. The name cannot be read back here.
 */
public final class NameIdPair {
  private String name;
  public int id;
  
  public NameIdPair(String name, int id) {
    this.name = name;
    this.id = id;
  }
}
