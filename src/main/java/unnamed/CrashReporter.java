/*
 * Starts Bugly crash reporting and its Beta upgrade checks once per process, picking the app id
 * from the environment name. initByEnvironment maps stable, rc, beta and alpha/alpha1 each to its
 * own id string and passes AppConfig's bundle name as the channel. Any other environment name
 * initialises nothing, and a null name throws NullPointerException from the string switch.
 * initBugly assigns every Beta option before calling Bugly.init.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.LoginActivity;
import com.lorvoza.app.activity.MainActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;

/**
 * CrashReporter
 * bugly崩溃日志和更新
 * 初始化
 * 自动检查
 */
public class CrashReporter {

    private static CrashReporter instance=null;

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    public void initByEnvironment(Context context, String environment) {
        // Both "alpha" and "alpha1" fall through to the same id. The default case leaves Bugly
        // uninitialised.
        switch (environment) {
            case "stable":
                Log.i("initlog","initBugly: 生产环境");
                // 生产版
                initBugly(context, "BUGLY_APP_ID_STABLE",AppConfig.getBundleName());
                break;

            case "rc":
                Log.i("initlog","initBugly: 培训环境");
                // 培训版
                initBugly(context, "BUGLY_APP_ID_RC",AppConfig.getBundleName());
                break;

            case "alpha":
            case "alpha1":
                Log.i("initlog","initBugly: 开发环境");
                // 开发版
                initBugly(context, "BUGLY_APP_ID_ALPHA",AppConfig.getBundleName());
                break;
            case "beta":
                Log.i("initlog","initBugly: 测试环境");
                // 测试版
                initBugly(context, "BUGLY_APP_ID_BETA",AppConfig.getBundleName());
                break;

            default:
                break;
        }
    }

    /**
     * Each call adds the three Activity classes to canShowUpgradeActs again, so it is meant to run
     * once per process. initBugly can only be reached through initByEnvironment.
     */
    private void initBugly(Context context, String buglyId,String channel) {
        /* 自动初始化开关 */
        Beta.autoInit = true;
        /* 是否自动检查更新开关 */
        Beta.autoCheckUpgrade = true;
        /* 升级检查周期设置 */
        Beta.upgradeCheckPeriod = 0;
        /* 延迟初始化 */
        Beta.initDelay = 1000;
        /* 设置通知栏大图标 */
        Beta.largeIconId = R.mipmap.ic_launcher;
        /* 设置状态栏小图标 */
        Beta.smallIconId = R.mipmap.ic_launcher;
        /* 设置更新弹窗默认展示的banner */
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        /* 设置sd卡的Download为更新资源保存目录 */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        /* 已经确认过的弹窗在App下次启动自动检查更新时会再次显示 */
        Beta.showInterruptedStrategy = true;
        /* 只允许在LoginActivity、MainActivity和AppPageActivity上显示更新弹窗 */
        Beta.canShowUpgradeActs.add(LoginActivity.class);
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.canShowUpgradeActs.add(AppPageActivity.class);

        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(channel);
        // The strategy carries the bundle name as the app channel into initialisation.
        Bugly.init(context, buglyId, true, strategy);
    }
}
