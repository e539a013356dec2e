package com.lorvoza.app;

/**
 * The application Robolectric creates in place of BaseApplication (by its "Test" name). Bugly,
 * which the start initialises, hands an uncaught error on to the default handler it found and ends
 * the process when there was none; the tests give it one that prints the error instead.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
        super.onCreate();
    }
}
