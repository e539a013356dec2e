package unnamed;

/**
 * Takes over the back key of the activity that holds it; true means the press was handled.
 */
public interface BackPressListener {
    boolean onBackPressed();
}
