/*
 * Two no-argument callbacks that implementers supply for left and right button clicks.
 */
package unnamed;

public abstract interface DialogListener {

    public abstract void OnLeftButtonClicked();
    public abstract void OnRightButtonClicked();
}
