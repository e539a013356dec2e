/*
 * Application subclass that keeps itself in a static field and, in onCreate, sets up the image
 * loader, printer manager, HTTP client, update check, crash reporter and the message service's
 * custom attachment parser. Other code reaches it through getInstance or getAppContext to share a
 * few mutable fields and one lazily built socket.
 */
package com.lorvoza.app;

import android.content.Context;

import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.session.extension.CustomAttachParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import unnamed.CrashReporter;
import unnamed.EnvConfig;
import unnamed.HttpClient;
import unnamed.PrinterManager;
import unnamed.ServerConfig;
import unnamed.UpdateManager;

/**
 * The app's Application: set as the first thing at start, before AppPrefs/UserPrefs load.
 */
public class BaseApplication extends NimApplication {

    /**
     * Null until onCreate runs, and both static getters return it.
     */
    private static BaseApplication instance;

    public boolean isWebviewFirstLoad = true;

    public String tempStorListJsonStr;

    private String spUtilPre = "";

    private Socket socket;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so that code reached from the parent's start-up or from the
        // calls below already sees a non-null instance.
        instance = this;
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PrinterManager.getInstance().init(this);
        HttpClient.init(this);
        UpdateManager.getInstance().checkUpdate(this);
        CrashReporter.getInstance().initByEnvironment(this, EnvConfig.getEnv());
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    public String getSpUtilPre() {
        return spUtilPre;
    }

    public void setSpUtilPre(String spUtilPre) {
        this.spUtilPre = spUtilPre;
    }

    public void setWebviewFirstLoad(boolean webviewFirstLoad) {
        isWebviewFirstLoad = webviewFirstLoad;
    }

    /**
     * Builds the socket on the first call from the host that ServerConfig gives at that moment,
     * and later calls return the same object. A malformed host surfaces as a RuntimeException from
     * this call.
     */
    public Socket getSocket() {
        if (socket == null) {
            try {
                socket = IO.socket(ServerConfig.getInstance().getHost());
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }
        return socket;
    }
}
