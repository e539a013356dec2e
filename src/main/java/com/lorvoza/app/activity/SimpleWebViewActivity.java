/*
 * Shows one web page whose URL comes from the "url" extra that start puts in the intent. onCreate
 * sets up the title bar, configures the WebView settings, attaches the clients, loads the URL and
 * shows a loading dialog. When a page finishes, WebPageClient copies the page title into the title
 * bar and dismisses that dialog. The second menu icon offers to open the same URL in an outside
 * browser.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.DialogUtils;

public class SimpleWebViewActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_simple_web_view;
	}

	@BindView(R.id.titlebar)
	TitleBarView titleBarView;

	/**
	 * Puts the URL under the "url" key, which both onCreate and the browser menu item read back.
	 */
	public static void start(Context context, String url) {
		Intent intent = new Intent(context, SimpleWebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleBarView.setBackIcon(R.drawable.back);
		titleBarView.setMenuIcon2(getResources().getDrawable(R.drawable.more));
		titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
			@Override
			public void backListener(View v) {
				onBackPressed();
			}

			@Override
			public void menuListener(View v) {

			}

			@Override
			public void menu2Listener(View v) {
				CustomAlertDialog alertDialog = new CustomAlertDialog(SimpleWebViewActivity.this);
				alertDialog.addItem("用浏览器打开", new CustomAlertDialog.onSeparateItemClickListener() {
					@Override
					public void onClick() {
						// Reads the URL from the launching intent, so the browser gets the first
						// page, not one the user reached by following links.
						Uri uri = Uri.parse(getIntent().getStringExtra("url"));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// NEW_TASK starts the browser in its own task; CLEAR_TOP removes
						// activities above it if it already runs in that task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

					}
				});
				alertDialog.show();
			}
		});

		WebView webView = (WebView) findViewById(R.id.webview);
		configureWebSettings(webView.getSettings());
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebPageClient());
		webView.loadUrl(getIntent().getStringExtra("url"));

		// This dialog stays until WebPageClient.onPageFinished dismisses it.
		DialogUtils.showDefaultLoadingDialog(this);
	}

	/**
	 * Fits pages to the screen width through a wide viewport and overview mode, and enables
	 * JavaScript, DOM storage, database storage and zoom without on-screen buttons. Every load
	 * bypasses the cache, and file URLs may not read other files or other origins.
	 */
	protected void configureWebSettings(WebSettings settings) {
		//允许使用File协议
		settings.setAllowFileAccess(true);
		// These setters exist only from API 16, so they are guarded by the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		//文字渲染优先级
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		//设置支持Js
		settings.setJavaScriptEnabled(true);
		//设置可以使用window.open打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置应用缓存API是否可用
		settings.setAppCacheEnabled(true);
		//设置是否可以缩放
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		//设置是否显示缩放按钮
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		//设置单一视图
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		settings.setLoadWithOverviewMode(true);
		//打开DomStorage
		settings.setDomStorageEnabled(true);
		//打开数据库存储
		settings.setDatabaseEnabled(true);
		settings.setNeedInitialFocus(true);
		//地理位置授权请求
		settings.setGeolocationEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置图片自动加载
		settings.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets an HTTPS page load some HTTP content.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//设置WebView中插件状态
		settings.setPluginState(WebSettings.PluginState.ON);
		// Below API 16 the setter is found by reflection; any failure is only printed, and the
		// settings already applied stay in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowUniversalAccessFromFileURLs(false);
		} else {
			Class<?> clazz = settings.getClass();
			Method method;
			try {
				method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(settings, false);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the title bar text with the page's title each time a page finishes, including pages
	 * reached by links.
	 */
	class WebPageClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			titleBarView.setTitleBarText(view.getTitle());

			DialogUtils.dismissLoadingDialog();
		}
	}
}
