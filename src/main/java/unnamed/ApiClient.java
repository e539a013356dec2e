/*
 * Builds and caches the Retrofit service used for API calls, on an OkHttp client whose
 * interceptors run in the order they are added. Each request is logged at basic level, then
 * stamped with app, token, version and device headers, then, when a hook host is configured,
 * redirected from the hook API's fixed host. getInstance creates the client on first use and
 * reuses it, so the base URL from ServerConfig is read only at that first construction. TLS uses
 * the platform default X509 trust manager, both in the SSL context and in OkHttp's own certificate
 * checks.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.entity.ConfigClientConstBean;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Retrofit proxy built in the constructor; getInstance returns this rather than the ApiClient
     * itself.
     */
    public ApiService service;
    /**
     * getInstance reads and writes only key 1, so it holds the one client it creates.
     */
    public static SparseArray<ApiClient> instances = new SparseArray<>(1);

    /**
     * Built on the first intercepted request from the app name, "_android_" and the version name,
     * then reused for both version headers for this client's lifetime.
     */
    private String versionName;

    /**
     * Resolved when the instance is created; the same manager is given to the SSL context and to
     * OkHttp so both verify against it.
     */
    X509TrustManager trustManager = systemTrustManager();

    // platform default trust manager, so server certificates are verified
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificate
            // authorities.
            factory.init((KeyStore) null);
            // The first X509 manager found is returned; finishing the loop means there is none,
            // and control falls through to the final exception.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // Checked failures are rethrown unchecked, so no client can be built without a trust
            // manager.
            throw new IllegalStateException(e);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private ApiClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // With level BASIC, only request and response lines with status and timing reach
                // the log, not headers or bodies.
                LogUtil.e("api-request", message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);


        // adds app, auth and device headers to every request
        Interceptor requestHeaderInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String appName = AppConfig.getAppName();
                // Read on every request, so a token saved after login applies without rebuilding
                // the client.
                String token = String.valueOf(AppPrefs.getPref("token", (Object) ""));
                if (versionName == null) {
                    versionName = AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext());
                }
                String deviceId = String.valueOf(AppPrefs.getPref("deviceID-system", (Object) ""));
                // When prefs hold no device id, the id from the file is used and copied into prefs
                // only if non-empty, so later requests skip the file lookup.
                if (StringUtils.isEmpty(deviceId)) {
                    deviceId = UniqueIdFile.loadUniqueId();
                    if (!StringUtils.isEmpty(deviceId)) {
                        AppPrefs.putPref("deviceID-system", (Object) deviceId);
                    }
                }
                // header() replaces any value already set under the same name, so these values
                // override headers set on individual calls.
                Request.Builder request = chain.request().newBuilder().header("appname", appName)
                        .header("client-env", EnvConfig.getEnv())
                        .header("client_id", AppConfig.getClientId())
                        .header("token", token)
                        .header("version", versionName)
                        .header("_version", versionName)
                        .header("client_id", AppConfig.getClientId())
                        .header("epp-device-id", deviceId)
                        ;

                // Substring test of the request host against the hook API base URL; only matching
                // hosts get the jwt header.
                if ("https://api.vendor.example/epp-hook-api/".contains(chain.request().url().host())) {
                    String jwt = AppPrefs.getJwtForAddressList();
                    // With no stored jwt a fixed literal is sent and app_id is left out; app_id is
                    // added only when a jwt exists and the cached client config parses with
                    // address-list info.
                    if (TextUtils.isEmpty(jwt)) {
                        jwt = "abcde";
                    } else {
                        ConfigClientConstBean bean = JsonUtils.fromJson(AppPrefs.getConfigClientConst(), ConfigClientConstBean.class);
                        if (bean != null && bean.getResult() != null && bean.getResult().getAddresslist_info() != null) {
                            request.addHeader("app_id", "" + bean.getResult().getAddresslist_info().getApp_id());
                        }
                    }
                    request.addHeader("jwt", jwt);
                }
                // Response headers are logged at error level, and the response is returned
                // unchanged.
                Response response = chain.proceed(request.build());
                Log.e("headers:", response.headers().toString());
                return response;
            }
        };


        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");

            // Null key managers mean no client certificate is presented; server certificates are
            // checked only by the default trust manager.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        OkHttpClient.Builder newBuilder = new OkHttpClient.Builder();
        // Connecting and reading each time out after 10 seconds.
        newBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        newBuilder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        // Interceptors run in the order added, so logging sees each request before the headers are
        // attached.
        newBuilder.addInterceptor(loggingInterceptor);
        newBuilder.addInterceptor(requestHeaderInterceptor);
        // The stored setting "hook_host" (a base URL such as http://127.0.0.1:8090/), when set,
        // points the hook API's fixed host at that address; added after the header interceptor,
        // which tests the original host.
        newBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read per request, so changing the setting applies without rebuilding the client;
                // an empty or malformed value parses to null and leaves the URL as it is.
                HttpUrl hookHost = HttpUrl.parse(String.valueOf(ConfigPrefs.getValue("hook_host", "")));
                Request request = chain.request();
                if (hookHost != null && "api.vendor.example".equals(request.url().host())) {
                    // Only scheme, host and port are swapped; the request's path and query are
                    // kept, and the hook base URL's own path is not applied.
                    request = request.newBuilder().url(request.url().newBuilder().scheme(hookHost.scheme())
                            .host(hookHost.host()).port(hookHost.port()).build()).build();
                }
                return chain.proceed(request);
            }
        });
        newBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        // Gson decodes response bodies and calls return RxJava observables.
        this.service = new Retrofit.Builder().client(newBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(ServerConfig.getInstance().getHost()).build().create(ApiService.class);
    }

    /**
     * Synchronized so concurrent first calls build a single client.
     */
    public static synchronized ApiService getInstance() {
        ApiClient instance = instances.get(1);
        if (instance == null) {
            instance = new ApiClient();
            instances.put(1, instance);
        }
        return instance.service;
    }

}
