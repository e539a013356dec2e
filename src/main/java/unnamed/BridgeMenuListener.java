package unnamed;

/**
 * Tap on an entry of the menu a page set through bridge.setMenu; gets the entry's URL.
 */
public interface BridgeMenuListener {
    void onItemSelected(String url);
}
