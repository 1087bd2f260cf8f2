package uc.uibase;

/**
 * 标志接口.
 */
public interface Marker {
}
