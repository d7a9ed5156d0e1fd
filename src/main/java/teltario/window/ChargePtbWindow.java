/*
 * Builds a top-up panel in which the user picks one of six preset amounts or types a custom one,
 * chooses one of two payment routes, and submits an order to the server. initViews wires the
 * views, fills amounts[0..5] and builds the preset grid. selectedIndex, amounts, wechatSelected,
 * payType and amount form the state shared between the click handlers and the submit tasks. On
 * submit, onClick copies the chosen amount, then submitWebPayment or submitPayment makes the
 * request on a background thread. On code 1 the returned data is either forwarded to the
 * cloud-game host through sendPayRequest or opened locally. Any other result shows a toast.
 */
package teltario.window;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.game.agent.sdk.GameSDK;
import com.google.gson.Gson;
import com.valnonor.sdk.domain.Event;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.YunPayRequest;
import com.valnonor.sdk.ui.AlipayH5WebActivity;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import teltario.config.AppConfig;
import teltario.order.YueOrderNoGenerator;
import teltario.util.ApiClient;
import teltario.util.AppUtils;

public class ChargePtbWindow implements View.OnClickListener {
    private static ChargePtbWindow instance;
    private LayoutInflater inflater;
    /**
     * Static, so each constructor overwrites it, and createWindow hands out the most recent one.
     */
    private static LinearLayout windowView;
    private Context context;
    private GridLayout amountGrid;
    private EditText amountInput;
    private LinearLayout wechatRow;
    private LinearLayout alipayRow;
    private ImageView wechatIcon;
    private ImageView alipayIcon;
    private TextView submitButton;
    private WebView webView;
    /**
     * Holds the six preset TextViews in grid order, so index i here matches amounts[i] for i from
     * 0 to 5; index 6 has no view.
     */
    private List<TextView> amountViews = new ArrayList<>();
    /**
     * Slots 0 to 5 hold the presets set in initViews; slot 6 holds the last custom input that was
     * parsed.
     */
    private int[] amounts = new int[7];
    private int selectedIndex = 0;//0-5为预设金额，6为自定义金额
    private HamePageMessage message;
    /**
     * false selects the route handled by submitPayment. It starts as false, so submit uses
     * submitPayment until the other row is tapped.
     */
    private boolean wechatSelected = false;
    private String payType;
    /**
     * Set from amounts[selectedIndex] just before each submit. The int is widened to double, so
     * 500 becomes 500.0, and amount + "" sends "500.0".
     */
    private double amount;
    private String sign = "";

    /**
     * windowView must be inflated before initViews runs, because initViews finds every child view
     * inside it.
     */
    ChargePtbWindow(Context context, HamePageMessage message) {
        this.context = context;
        this.message = message;
        this.inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowView = (LinearLayout) this.inflater.inflate(MResource.getIdByName(this.context, "layout", "window_charge_ptb"), null);
        AppUtils.setupTitleBar(this.context, windowView, "", this);
        initViews();
    }

    /**
     * Always returns the view built by a new ChargePtbWindow; the else branch only drops the old
     * static references before rebuilding.
     */
    public static LinearLayout createWindow(Context context, HamePageMessage message) {
        if (windowView == null) {
            instance = new ChargePtbWindow(context, message);
        } else {
            instance = null;
            windowView = null;
            instance = new ChargePtbWindow(context, message);
        }
        return windowView;
    }

    /**
     * Creates a new YueOrderNoGenerator on each call; its result becomes the sign parameter of
     * both payment requests.
     */
    private String encrypt(String orderNum) {
        return new YueOrderNoGenerator().generateOrderNo(orderNum);
    }

    /**
     * sign is computed on the main thread before the task starts, so the background call reads a
     * value fixed for this submit.
     */
    private void submitPayment() {
        this.sign = encrypt("");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Reads the payType and amount fields that onClick set just before this method was
                // called.
                ResultCode code = ApiClient.getInstance(context).alipay(payType, amount, AppConfig.userInfo.username,
                        AppConfig.gameId, sign, AppConfig.appId,
                        AppUtils.getUniqueId(context), amount + "");
                return code;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                // Code 1 is the only success value checked; result.data is then handed to the next
                // step unchanged.
                if (result != null && result.code == 1) {
                    // In cloud-game mode the data goes to the host through sendPayRequest instead
                    // of opening a local screen.
                    if (AppConfig.isCloudGame) {
                        sendPayRequest(result.data, "");
                    } else {
                        // The activity is started by casting context to Activity, so this window
                        // must have been created with an Activity context or the cast throws
                        // ClassCastException.
                        Intent intent = new Intent(context, AlipayH5WebActivity.class);
                        intent.putExtra("url", result.data);
                        ((Activity) context).startActivity(intent);
                    }
                } else {
                    // Fallback text, used when there is no result at all or the server sent no
                    // message.
                    String toastMsg = "支付宝本地服务器错误！";
                    if (result != null && result.msg != null) {
                        toastMsg = result.msg;
                    }
                    Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * 数据填充到界面
     */
    private void populateAmounts() {
        // The six preset cells are built in code. i % 3 picks the column and i < 3 picks the row,
        // so i = 4 lands in row 1, column 1. density converts dp to pixels; for example, 30 dp at
        // density 2.0 gives a height of 60 px.
        float density = this.context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 6; i++) {
            TextView tv = new TextView(this.context);
            // The view is added first so the grid gives it GridLayout.LayoutParams, which are read
            // back, edited and reapplied by setLayoutParams.
            amountGrid.addView(tv);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) tv.getLayoutParams();
            // Weight 1 in every column spec lets the three columns share the width equally.
            params.columnSpec = GridLayout.spec(i % 3, 1, 1f);
            if (i < 3) {
                params.rowSpec = GridLayout.spec(0, 1, 1f);
            } else {
                params.rowSpec = GridLayout.spec(1, 1, 1f);
            }

            // Only the middle column (i = 1 and i = 4) gets side margins, which space it from its
            // neighbours.
            if (i%3==1){
                params.leftMargin=(int) (10 * density);
                params.rightMargin=(int) (10 * density);
            }

            params.topMargin = (int) (5 * density);
            params.bottomMargin = (int) (5 * density);
            params.height = (int) (30 * density);
            tv.setText(amounts[i] + "");
            tv.setGravity(Gravity.CENTER);
            params.setGravity(Gravity.FILL);
            tv.setLayoutParams(params);
            tv.setTextColor(Color.parseColor(""));
            tv.setBackgroundResource(MResource.getIdByName(this.context, "drawable", "round_rad3_bg_white"));
            amountViews.add(tv);
            // Copied into an effectively final local so the anonymous listener captures this
            // iteration's value.
            int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAmount(index);
                }
            });
        }
        // Highlights preset 0 to match the initial selectedIndex of 0.
        amountViews.get(0).setTextColor(Color.parseColor(""));
        amountViews.get(0).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("")));

    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // The WebView is used only by the submitWebPayment route, which loads the returned pay URL
        // into it.
        webView = windowView.findViewById(MResource.getIdByName(context, "", "wv_content"));


        // javaScript
        webView.getSettings().setJavaScriptEnabled(true);


        // 加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 缓存模式
        webView.getSettings().setAppCacheEnabled(false);

        //DOM Storage
        webView.getSettings().setDomStorageEnabled(true);

        //设置缩放
        webView.getSettings().setSupportZoom(true);
        //设置是否可缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // 可调整窗口
        webView.getSettings().setUseWideViewPort(true);
        // 单列布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 概览模式加载
        webView.getSettings().setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21, so the call is skipped on older devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Only shouldOverrideUrlLoading adds behaviour; the other overrides just call super.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                //weixin: 链接交给微信打开
                if (url.startsWith("weixin:")) {
                    // weixin: links are handed to any app that handles them through ACTION_VIEW.
                    // If none is installed, ActivityNotFoundException is caught and a toast is
                    // shown. In both cases, returning true stops the WebView from loading the link
                    // itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ((Activity) context).startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Every other URL follows WebViewClient's default and loads in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        amountInput = windowView.findViewById(MResource.getIdByName(context, "", ""));
        wechatRow = windowView.findViewById(MResource.getIdByName(context, "", ""));
        alipayRow = windowView.findViewById(MResource.getIdByName(context, "", ""));
        amountGrid = windowView.findViewById(MResource.getIdByName(context, "", "grid"));
        submitButton = windowView.findViewById(MResource.getIdByName(context, "", "sumbit"));
        wechatIcon = windowView.findViewById(MResource.getIdByName(context, "", "select_wx"));
        alipayIcon = windowView.findViewById(MResource.getIdByName(context, "", "select_zfb"));
        // All three rows are routed to this class's onClick, which tells them apart by view id.
        wechatRow.setOnClickListener(this);
        alipayRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field falls back to preset 0 instead of leaving index 6 selected.
                if (amountInput.getText().toString().equals("")) {
                    selectAmount(0);
                    return;
                }
                // Integer.parseInt throws NumberFormatException for text that is not a whole
                // number within int range, for example "99999999999".
                amounts[6] = Integer.parseInt(amountInput.getText().toString());
                selectAmount(6);
            }
        });

        // The presets must be set before populateAmounts, which reads them to label the six cells.
        amounts[0] = 100;
        amounts[1] = 200;
        amounts[2] = 500;
        amounts[3] = 1000;
        amounts[4] = 2000;
        amounts[5] = 5000;
        populateAmounts();
    }

    /**
     * Follows the same flow as submitPayment but calls wxpay. Outside cloud-game mode, result.data
     * is loaded into the embedded WebView with a Referer header instead of starting an activity.
     */
    private void submitWebPayment() {
        this.sign = encrypt("");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {

                ResultCode code = ApiClient.getInstance(context).wxpay(payType, amount, AppConfig.userInfo.username,
                        AppConfig.gameId, sign, AppConfig.appId,
                        AppUtils.getUniqueId(context), amount + "");
                return code;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result != null && result.code == 1) {
                    if (AppConfig.isCloudGame) {
                        Logger.msg("");
                        sendPayRequest(result.data, "");
                    } else {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "");
                        webView.loadUrl(result.data, extraHeaders);
                    }
                } else {
                    String toastMsg = "微信本地服务器错误！";
                    if (result != null && result.msg != null) {
                        toastMsg = result.msg;
                    }
                    Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Keeps exactly one preset highlighted, or none when the custom slot 6 is chosen. The previous
     * preset is reset unless the previous selection was 6, which has no view. Example: going from
     * 2 to 6 resets cell 2 and highlights nothing, while going from 6 to 0 resets nothing and
     * highlights cell 0.
     */
    public void selectAmount(int index) {
        if (index == 6) {
            if (selectedIndex != 6) {
                amountViews.get(selectedIndex).setTextColor(Color.parseColor(""));
                amountViews.get(selectedIndex).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("")));
            }
            selectedIndex = index;
            return;
        }
        if (selectedIndex != 6) {
            amountViews.get(selectedIndex).setTextColor(Color.parseColor(""));
            amountViews.get(selectedIndex).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("")));
        }
        selectedIndex = index;
        amountViews.get(index).setTextColor(Color.parseColor(""));
        amountViews.get(index).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("")));
    }

    /**
     * Wraps info and payType in an Event under a fixed event name and turns it into JSON with
     * Gson. It logs that JSON and then sends it through GameSDK.sendMessage. The payType parameter
     * shadows the field of the same name.
     */
    public void sendPayRequest(String info, String payType) {
        Event<YunPayRequest> event = new Event<>("aiqu_game_pay_request", new YunPayRequest(info, payType));
        Gson gson = new Gson();
        Logger.msg(gson.toJson(event));
        GameSDK.sendMessage(gson.toJson(event));
    }

    @Override
    public void onClick(View view) {
        // Back and close are matched by resource name, while the other three controls are matched
        // against the ids of the views found in initViews.
        if (view.getId() == MResource.getIdByName(context, "", "back")) {
            HomeWindow.removeTopPanel();
        }
        if (view.getId() == MResource.getIdByName(context, "", "close")) {
            HomeWindow.hideAndNotify();
        }

        // amount is read from amounts[selectedIndex], so a custom entry uses the value last parsed
        // into slot 6.
        if (submitButton.getId() == view.getId()) {//提交支付
            payType = wechatSelected ? "" : "";
            amount = amounts[selectedIndex];
            if (wechatSelected)
                submitWebPayment();
            else
                submitPayment();
        }

        // Tapping the row that is already selected returns early. Otherwise the flag flips and
        // both icons swap between the selected and unchecked drawables; the alipay branch below
        // mirrors this.
        if (wechatRow.getId() == view.getId()) {
            if (wechatSelected)
                return;
            else {
                wechatSelected=true;
                wechatIcon.setImageResource(MResource.getIdByName(context, "drawable", "recharge_selection"));
                alipayIcon.setImageResource(MResource.getIdByName(context, "drawable", "recharge_unchecked"));
            }
        }
        if (alipayRow.getId() == view.getId()) {
            if (!wechatSelected)
                return;
            else {
                wechatSelected=false;
                wechatIcon.setImageResource(MResource.getIdByName(context, "drawable", "recharge_unchecked"));
                alipayIcon.setImageResource(MResource.getIdByName(context, "drawable", "recharge_selection"));
            }
        }
    }
}
