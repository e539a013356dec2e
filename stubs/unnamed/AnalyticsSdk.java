/*
 * Keeps the builder settings and the application context in process-wide static state until the
 * process ends; report only increments a counter that getReportCount exposes.
 */
package unnamed;

import android.content.Context;

/**
 * Stand-in for the analytics/update SDK, which is not served: it keeps the values it is given
 * and the context it was started with; nothing is sent anywhere.
 */
public class AnalyticsSdk {

    private static Context context;

    private final int appId;

    private AnalyticsSdk(int appId) {
        this.appId = appId;
    }

    /**
     * The application context the SDK was started with, or null before start.
     */
    public static Context getContext() {
        return context;
    }

    public int getAppId() {
        return appId;
    }

    public static class AnalyticsBuilder {

        private static AnalyticsBuilder instance;

        private int buildType;
        private int buildCode;
        private int level;
        private String tag;
        private int appId;
        private boolean started;
        private int reportCount;

        public static synchronized AnalyticsBuilder getInstance() {
            if (instance == null) {
                instance = new AnalyticsBuilder();
            }
            return instance;
        }

        public AnalyticsBuilder setBuildType(int buildType) {
            this.buildType = buildType;
            return this;
        }

        public AnalyticsBuilder setBuildCode(int buildCode) {
            this.buildCode = buildCode;
            return this;
        }

        public AnalyticsBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public AnalyticsBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void start(Context ctx) {
            context = ctx == null ? null : ctx.getApplicationContext();
            started = true;
        }

        public void report() {
            reportCount++;
        }

        public AnalyticsSdk build() {
            return new AnalyticsSdk(appId);
        }

        public int getBuildType() {
            return buildType;
        }

        public int getBuildCode() {
            return buildCode;
        }

        public int getLevel() {
            return level;
        }

        public String getTag() {
            return tag;
        }

        public boolean isStarted() {
            return started;
        }

        public int getReportCount() {
            return reportCount;
        }
    }
}
