/*
 * Turns environment and channel names into numeric build codes for an analytics SDK and parses
 * version strings shaped like "number/suffix". checkUpdate starts the SDK with build type 1 for
 * the contoso scheme or 99 otherwise, together with the code of the current environment.
 * reportChannel sends only a channel's code. The remaining helpers split version text and check
 * build codes against a fixed list.
 */
package unnamed;

import android.content.Context;

public class UpdateManager {

    private static UpdateManager instance=null;

    /**
     * Lookup list for validBuildCodeOrDefault; order does not matter because the whole array is
     * scanned.
     */
    private int[] validBuildCodes ={
            1001, 1002, 1003,
            2001, 2002, 2011,2012, 2003,
            3001, 3002, 3003, 3004, 3005, 3006, 3007,
            4001, 4002, 4003, 4004, 4005,4006,
            5001, 5002,5011,5012,
    };

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(Context context) {
        int b_type = AppConfig.isContosoChannel() ? 1 : 99;
        int b_code = channelToCode(EnvConfig.getEnv());
        AnalyticsSdk.AnalyticsBuilder.getInstance()
                .setBuildType(b_type)
                .setBuildCode(b_code)
                .start(context);
    }

    public void reportChannel(final String channel) {
        int b_code = channelToCode(channel);
        AnalyticsSdk.AnalyticsBuilder.getInstance()
                .setBuildCode(b_code)
                .report();
    }

    /**
     * stable maps to 1, rc to 2, beta to 3, and alpha or alpha1 to 4. Any other name also gives 1,
     * and a null name throws NullPointerException from the string switch.
     */
    private int channelToCode(String channel) {
        int b_code = 1;
        switch (channel) {
            case "stable":
                b_code = 1;
                break;
            case "rc":
                b_code = 2;
                break;
            case "beta":
                b_code = 3;
                break;
            case "alpha":
            case "alpha1":
                b_code = 4;
                break;
        }
        return b_code;
    }

    /**
     * Parses the text before the first "/", e.g. "3002/abc" gives 3002. Null, a leading "/" or
     * non-numeric text leaves 99.
     */
    public int parseBuildNumber(String vestring) {
        int version = 99;
        if (vestring != null) {
            String[] vs = vestring.split("/");
            String vs0 = vs[0];
            try {
                version = Integer.parseInt(vs0);
            } catch (Exception e) {
            }
        }
        return version;
    }

    /**
     * Returns the text between the first and second "/", e.g. "3002/abc" gives "abc" and "1/b/c"
     * gives "b". With no slash, the index failure is caught and the input comes back unchanged;
     * null gives "".
     */
    public String getVersionSuffix(String vestring) {
        String versionSuffix = vestring;
        if (vestring == null) {
            versionSuffix = "";
        } else {
            String[] vs = vestring.split("/");
            try {
                versionSuffix = vs[1];
            } catch (Exception e) {
            }
        }
        return versionSuffix;
    }

    /**
     * Returns the code when it is in validBuildCodes and 2002 otherwise, e.g. 3008 gives 2002.
     */
    public int validBuildCodeOrDefault(int buildcode){
        for(int validCode:validBuildCodes){
            if(buildcode==validCode){
                return buildcode;
            }
        }
        return 2002;
    }
}
