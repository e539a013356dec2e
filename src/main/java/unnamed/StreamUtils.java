/*
 * Closes an input stream, doing nothing for null and logging any IOException from close instead of
 * throwing it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static void closeQuietly(InputStream is) {
        if(is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Logger.logErrorMessage(e.getMessage());
            }
        }
    }
}
