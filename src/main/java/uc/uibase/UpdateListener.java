package uc.uibase;

/** Interfaces <code>UpdateListener</code>, implemented by classes which want to be notified
    of updates.
**/
public interface UpdateListener {
    /**
     * The update callback.
     **/
    public void onUpdate();
}
