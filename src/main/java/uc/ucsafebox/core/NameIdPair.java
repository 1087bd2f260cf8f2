package uc.ucsafebox.core;

/**
 * Pairs a name with a public int column index. The name cannot be read back here.
 */
public final class NameIdPair {
  private String name;
  public int columnIndex;
  
  public NameIdPair(String name, int columnIndex) {
    this.name = name;
    this.columnIndex = columnIndex;
  }
}
