/*
 * Loads one of four fixed web pages, chosen by the "webview_from" code, and sets a matching title;
 * JavaScript and DOM storage are on and zoom is off. Request headers from HeaderUtil go with the
 * first load and with any later link that shares the first page's scheme, host and port. Other
 * links load without them. With no network, or when the main page fails, the error view is shown
 * with a reload listener. Back walks the web history before leaving, while the right title text
 * closes the screen at once.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.easemob.luckymoneysdk.bean.ErrorLogBean;
import com.easemob.luckymoneysdk.utils.FileUtil;
import com.easemob.luckymoneysdk.utils.HeaderUtil;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.widget.LMTitleBar;

import java.util.HashMap;
import java.util.Map;

public class LMWebViewActivity extends MoneyBaseActivity {

	WebView webView;
	// 遮罩进度条
	ProgressBar progressBar;
	/**
	 * Stays null for any code other than the four handled, and then nothing loads.
	 */
	String url;
	private int fromType;
	/**
	 * Replaced in initViews; the empty map covers only the time before that.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	@Override
	protected void readExtras(Bundle savedInstanceState) {
		// 获取要加载的页面的类型
		fromType = getIntent().getIntExtra("webview_from", 0);
	}

	@Override
	protected void onNetStatus(NetStatusUtils.NetState netState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.lm_activity_webview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews(Bundle savedInstanceState) {
		webView = (WebView) findViewById(R.id.yzh_web_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		LMTitleBar title = (LMTitleBar) findViewById(R.id.title_bar);
		title.setRightImageLayoutVisibility(View.GONE);
		title.setRightTextLayoutVisibility(View.VISIBLE);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setDomStorageEnabled(true);
		WebClient client = new WebClient();
		webView.setWebViewClient(client);

		headers = HeaderUtil.getInstance().getRequestHeader();

		if (fromType == 1003) {
			// 常见问题页面
			title.setTitle(getString(R.string.title_common_problem));
			url = "https://rpv2.service.example/app/qa";
		} else if (fromType == 1006) {
			// 零钱明细页面
			title.setTitle(getString(R.string.change_detail));
			url = "https://rpv2.service.example/app/bills";
		} else if (fromType == 1008) {
			// 发零钱协议页面
			title.setTitle(getString(R.string.title_factory_agreement));
			url = "https://rpv2.service.example/app/register/agreement";
		} else if (fromType == 1009) {
			// 零钱安全保障协议页面
			title.setTitle(getString(R.string.title_amount_agreement));
			url = "https://rpv2.service.example/app/insurance/agreement";
		}

		// A null url, from an unknown code, leaves the page blank with no error view.
		if (!TextUtils.isEmpty(url)) {

			// The network is checked once before loading, and no load is tried while offline.
			if (!NetStatusUtils.isNetworkAvailable(this)) {
				showLoadError();
			} else {
				webView.loadUrl(url, headers);
			}
		}

		title.setLeftClickListener(new WebViewBackListener(this));
		title.setRightTextClickListener(new WebViewCloseListener(this));

	}

	@Override
	protected View getTargetView() {
		return findViewById(R.id.target_layout);
	}

	@Override
	protected void onRetry() {

	}

	@Override
	protected boolean isLoadingEnabled() {
		return false;
	}

	@Override
	protected boolean isNetworkCheckEnabled() {
		return false;
	}

	@Override
	protected BaseActivity.TransitionType getTransitionType() {
		return null;
	}

	public void showLoadError() {
		setError(true, "", new ReloadClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the web history first, and only leaves through the base handler at
		// the first page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	class WebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Both the base loading view and the mask bar are hidden as soon as a page starts, not
			// when it finishes.
			hideLoading();
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
		}

		/**
		 * The logged url is the activity field, the first page loaded, not the url of the failed
		 * request.
		 */
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			// Shows the error view when the page itself failed, not one of its images or scripts,
			// and writes an error log entry with the page url, a millisecond timestamp and the
			// error text.
			if (request.isForMainFrame()) {
				showLoadError();
			}
			// 存储错误日志
			ErrorLogBean logBean = FileUtil.getInstance().createObject(
					"rp.error.webview", url,
					String.valueOf(System.currentTimeMillis()),
					String.valueOf(error.getDescription()));
			FileUtil.getInstance().writeObjectToFile(logBean);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Same-origin links get the headers. Returning true tells WebView the load was handled
			// here, so it does not load the link a second time.
			if (isSameOrigin(url, LMWebViewActivity.this.url)) {
				view.loadUrl(url, headers);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		/**
		 * Scheme and host are compared without regard to case, and the port must match exactly; a
		 * target with no scheme or host never matches. Uri.getPort gives -1 when no port is
		 * written, so an explicit default port does not match an omitted one.
		 */
		private boolean isSameOrigin(String target, String base) {
			if (TextUtils.isEmpty(target) || TextUtils.isEmpty(base)) {
				return false;
			}
			Uri targetUri = Uri.parse(target);
			Uri baseUri = Uri.parse(base);
			String targetScheme = targetUri.getScheme();
			String targetHost = targetUri.getHost();
			return targetScheme != null && targetHost != null
					&& targetScheme.equalsIgnoreCase(baseUri.getScheme())
					&& targetHost.equalsIgnoreCase(baseUri.getHost())
					&& targetUri.getPort() == baseUri.getPort();
		}
	}

}
