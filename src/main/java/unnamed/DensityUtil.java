package unnamed;

import android.content.Context;

/**
 * Unit conversion for view sizes.
 */
public class DensityUtil {

    /** dp to pixels for this screen, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
