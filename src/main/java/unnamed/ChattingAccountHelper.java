package unnamed;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;

/**
 * Forgets the IM account of the logged-in user, so the next start does not log in to IM with it.
 */
public class ChattingAccountHelper {

    public static void clearChattingAccount() {
        DemoCache.setAccount(null);
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
    }
}
