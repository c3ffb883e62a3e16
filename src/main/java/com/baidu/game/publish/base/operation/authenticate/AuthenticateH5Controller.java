/*
 * Shows the real-name verification web page in a full-screen view controller and turns what
 * happens on it into AuthListener calls. onCreateView inflates a layout for the current
 * orientation and sets up the WebView with JavaScript and DOM storage. It also registers JSBridge
 * under "BaiduMobileGameJsBridge" and resizes the page, error and loading views on every layout
 * pass; onInitView then loads the URL. The page reports its outcome through
 * JSBridge.onRealNameAuthResult, which calls onAuthSuccess. The close icon and the back key call
 * onClose, but the back key does so only when the static forceShow flag is off.
 */
package com.baidu.game.publish.base.operation.authenticate;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.game.publish.base.LoginOptions;
import com.baidu.game.publish.base.SettingProvider;
import com.baidu.game.publish.base.operation.authenticate.model.AuthResult;
import com.baidu.game.publish.base.operation.view.SslErrorHelper;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.DisplayUtils;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.SessionUtils;
import com.baidu.game.publish.base.utils.ToastUtils;

import org.json.JSONObject;

public class AuthenticateH5Controller extends BaseViewController implements
        View.OnClickListener, SettingProvider {
    private WebView webView;
    private ImageView imgClose;

    private String postData;
    private String accessToken;
    private String url;
    /**
     * Last visible window height seen by adjustDialogLayout; it stays 0 until the first layout
     * pass.
     */
    private int rootViewVisibleHeight;
    private String from;
    private LinearLayout bdp_layout_net_error;
    private LinearLayout auth_h5_title;
    private TextView bdp_web_view_loading;
    private AuthListener listener;
    /**
     * Static, so it applies to every instance: when true, the close icon is hidden and back
     * presses return before reaching the listener.
     */
    public static boolean forceShow = false;

    public AuthenticateH5Controller(ViewControllerManager manager, String url, String accessToken, String from, AuthListener listener) {
        super(manager);
        this.accessToken = accessToken;
        this.from = from;
        this.url = url;
        this.listener = listener;
    }

    /**
     * Moves the content up when the visible area shrinks by more than 200 px, as when a soft
     * keyboard opens, and back down when it grows by as much. Example: with a baseline of 1920 and
     * a visible height of 1100, the drop is 820, so the top margin becomes -48dp and the baseline
     * becomes 1100. A later height of 1920 is a rise of 820, which sets the margin back to 0.
     * Changes of 200 px or less leave both the margin and the baseline alone.
     */
    private void adjustDialogLayout(View v) {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area
        // still visible.
        v.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();

        // The first call only records the baseline.
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight;
            return;
        }
        if (rootViewVisibleHeight == visibleHeight) {
            return;
        } else if (rootViewVisibleHeight - visibleHeight > 200) {
            LinearLayout llContent = v.findViewById(ResUtils.getId(getActivity(),
                    "ll_content"));
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)
                    llContent.getLayoutParams();
            ll.topMargin = -DisplayUtils.dp2px(getContext(), 48);
            llContent.setLayoutParams(ll);
            rootViewVisibleHeight = visibleHeight;
            return;
        } else if (visibleHeight - rootViewVisibleHeight > 200) {
            LinearLayout llContent = v.findViewById(ResUtils.getId(getActivity(),
                    "ll_content"));
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)
                    llContent.getLayoutParams();
            ll.topMargin = 0;
            llContent.setLayoutParams(ll);
            rootViewVisibleHeight = visibleHeight;
            return;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true without calling the listener or logging an event.
        if (forceShow) {
            return true;
        }
        // Reports the close and logs it, then returns false.
        listener.onClose();
        Analytics.getInstance(getActivity()).onEvent("authenticate_close_click");
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled here, and it reports the same way as the back key.
        if (v == imgClose) {
            listener.onClose();
            Analytics.getInstance(getActivity()).onEvent("authenticate_close_click");
        }

    }

    @Override
    protected View onCreateView(Activity context) {
        int layoutId = 0;
        int orientation = getActivity().getResources().getConfiguration().orientation;

        // Landscape and portrait use separate layout resources.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutId = ResUtils.getLayoutId(context, "bdp_view_controller_account_authenticate_h5_landscape");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutId = ResUtils.getLayoutId(context, "bdp_view_controller_account_authenticate_h5");

        }
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        setLayoutParam(v);
        imgClose = v.findViewById(ResUtils.getId(context, "imgClose"));
        webView = v.findViewById(ResUtils.getId(context, "webView"));
        webView.setVerticalScrollBarEnabled(false);
        bdp_layout_net_error = v.findViewById(ResUtils.getId(context, "bdp_layout_net_error"));
        auth_h5_title = v.findViewById(ResUtils.getId(context, "auth_h5_title"));
        bdp_web_view_loading = v.findViewById(ResUtils.getId(context, "bdp_web_view_loading"));
        final Activity activity = context;

        WebSettings settings = webView.getSettings();
        // The page needs JavaScript for the bridge to be reachable, and DOM storage for its own
        // state.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        JSBridge jsBridge = new JSBridge();
        webView.addJavascriptInterface(jsBridge, "BaiduMobileGameJsBridge");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the loading view once progress passes 85%, instead of waiting for the page
                // to finish.
                if (newProgress > 85 && bdp_web_view_loading != null
                        && bdp_web_view_loading.getVisibility() != View.GONE) {
                    bdp_web_view_loading.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading indicator shows only for http or https loads, not for other schemes.
                if (url.startsWith("http")) {
                    super.onPageStarted(view, url, favicon);
                    bdp_web_view_loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Swaps the WebView for the error layout. Each error sets a new retry listener,
                // which reloads the URL that failed.
                bdp_layout_net_error.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                bdp_web_view_loading.setVisibility(View.GONE);
                Button retry = bdp_layout_net_error.findViewById(ResUtils.getId(activity, "bdp_btn_retry"));
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bdp_layout_net_error.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(failingUrl);
                    }
                });
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                handler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                SslErrorHelper.handle(getContext(), handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links, secure or not, load in this page.
                return false;
            }
        });
        // 获取布局根节点的视图对象
        v.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every global layout pass, so the heights are recomputed after
                        // rotation or keyboard changes.
                        int h = auth_h5_title.getMeasuredHeight();

                        int screenHeight = DisplayUtils.getScreenSize(activity);
                        // The height left for the page is the screen value minus 48, minus a
                        // further 267dp in portrait, minus the measured title. Example: in
                        // landscape, with a screen value of 1080 and a 120 px title, each of the
                        // three views gets 1080 - 48 - 120 = 912.
                        screenHeight -= 48;
                        int orientation = activity.getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            screenHeight -= DisplayUtils.dp2px(activity, 267);
                        }

                        ViewGroup.LayoutParams layoutParams = bdp_layout_net_error.getLayoutParams();
                        layoutParams.height = screenHeight - h;
                        bdp_layout_net_error.setLayoutParams(layoutParams);

                        layoutParams = webView.getLayoutParams();
                        layoutParams.height = screenHeight - h;
                        webView.setLayoutParams(layoutParams);

                        layoutParams = bdp_web_view_loading.getLayoutParams();
                        layoutParams.height = screenHeight - h;

                        bdp_web_view_loading.setLayoutParams(layoutParams);
                        // The keyboard check runs last, after the three heights are set.
                        adjustDialogLayout(v);
                    }
                });
        return v;
    }

    @Override
    protected void onInitView(Activity context, View v) {
        Analytics.getInstance(getActivity()).onEvent("authenticate_view_show");
        imgClose.setOnClickListener(this);
        // The close icon is made invisible rather than gone, so it keeps its space in the title.
        if (forceShow) {
            imgClose.setVisibility(View.INVISIBLE);
        } else {
            imgClose.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(url);
    }


    public void setLayoutParam(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Width and height both take the single value that DisplayUtils.getScreenSize returns. A
        // new WindowManager.LayoutParams is created only when the view has no params yet.
        int width = DisplayUtils.getScreenSize(getContext());
        int height = DisplayUtils.getScreenSize(getContext());
        if (lp == null) {
            lp = new WindowManager.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        v.setLayoutParams(lp);
    }

    /**
     * 实名认证交互接口
     */
    public class JSBridge implements SettingProvider {

        /**
         * Exposes the global gray-mode option to page script.
         */
        @JavascriptInterface
        public boolean isGrayMode() {
            return LoginOptions.getInstance().isGrayMode();
        }

        /**
         * Page script calls this on the WebView's JavaScript thread, not the UI thread, so the
         * listener's onAuthSuccess runs on that thread too.
         */
        @JavascriptInterface
        public void onRealNameAuthResult(String rawResult) {
            try {
                JSONObject json = new JSONObject(rawResult);
                String resultCode = json.getString("ResultCode");
                // Only ResultCode "0" reaches the listener; other codes are ignored. Malformed
                // JSON or a missing key is caught and only logged.
                if (resultCode.equals("0")) {
                    Analytics.getInstance(getActivity()).onEvent("authenticate_sucess");
                    AuthResult result = AuthResult.parse(rawResult);
                    String session = SessionUtils.getSession(manager.getActivity());
                    // The session in the page's JSON is replaced by the one stored on the device,
                    // so the flow's saveAuthResult writes this stored value back.
                    result.setSession(session);
                    listener.onAuthSuccess(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showToast(String toast) {
            // Empty or null text shows nothing.
            if(TextUtils.isEmpty(toast)){
                return;
            }
            ToastUtils.show(getContext(), toast);
        }
    }

    /**
     * onAuthSuccess carries the parsed page result; onClose is called from both the back key and
     * the close icon.
     */
    public interface AuthListener {
        void onAuthSuccess(AuthResult result);

        void onClose();
    }
}
