/*
 * Callbacks fired when the selection changes and when the selection limit is reached.
 */
package unnamed;

/**
 * ***********************
 * 所有选择事件监听
 * ***********************
 */
public interface SelectionListener {
    void onSelectedDataChanged();

    void onSelectedMax();
}
