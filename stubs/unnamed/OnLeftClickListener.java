// Stand-in for the cjt2325 camera library's left-button listener (com.cjt2325.cameralibrary
// listener.ClickListener, not served), under the name this code uses.
package unnamed;

public interface OnLeftClickListener {
    void onClick();
}
