package uc.uibase;

/**
 * UI touch listener.
 */
public interface TouchListener {

}
