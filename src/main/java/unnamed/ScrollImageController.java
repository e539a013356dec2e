package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while a list flings and resumes it afterwards.
 */
public class ScrollImageController {

    private static final ScrollImageController instance = new ScrollImageController();

    private ScrollImageController() {
    }

    public static ScrollImageController getInstance() {
        return instance;
    }

    public void pauseRequests() {
        // The loader is set up on the first image shown; before that there is nothing to pause.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().pause();
        }
    }

    public void resumeRequests() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().resume();
        }
    }
}
