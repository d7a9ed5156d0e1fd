/*
 * Builds a panel that lists coupons or the user's deduction vouchers, with two tabs that switch
 * what the shared items list holds. create inflates a fresh layout on every call and keeps it and
 * the window object in static fields. initViews wires the tabs, the list adapter, the
 * claim-on-click handler and a header link, then starts the first coupon load. Each load fetches
 * through ApiClient in an AsyncTask and fills items on the main thread, and loadCount lets only
 * the newest request touch the list. Back and close clicks are handed to HomeWindow.
 */
package teltario.window;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.domain.MyDeductionResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

import java.util.ArrayList;
import java.util.List;

import teltario.adapter.RecordAdapter;
import teltario.config.AppConfig;
import teltario.util.ApiClient;
import teltario.util.AppUtils;

public class CouponWindow implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private RecordAdapter adapter;

    /**
     * Static so create can tell whether a panel was built before. The constructor sets it before
     * initViews, which finds every child view through it.
     */
    private static LinearLayout view;
    private static CouponWindow instance;
    private RelativeLayout emptyView;
    private ListView listView;
    private RadioGroup typeGroup;
    private RadioButton couponTab, deductionTab;
    /**
     * Rows handed to RecordAdapter. Both loaders and the claim handler change this list and then
     * call notifyDataSetChanged, all from main-thread callbacks.
     */
    private List<DealResult.DataBean> items = new ArrayList<>();
    /**
     * Every load increments this, and a finished request whose captured number no longer matches
     * is dropped. Example: pick coupons (load 1), then deductions (load 2); when load 1 returns, 1
     * != 2, so its coupons are not appended to the deduction list.
     */
    private int loadCount = 0;

    CouponWindow(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_coupon"), null);

        AppUtils.setupTitleBar(this.context, view, "", this);
        initViews();
    }

    /**
     * Both branches build a new window and layout; the else branch only drops the earlier static
     * references first. The returned view is the one the new constructor just inflated.
     */
    public static LinearLayout create(Context context) {
        if (view == null) {
            instance = new CouponWindow(context);
        } else {
            instance = null;
            view = null;
            instance = new CouponWindow(context);
        }
        return view;
    }

    /**
     * 优惠券
     */
    private void loadCoupons() {
        // Capture this request's number before the task starts, so onPostExecute can compare it
        // with the latest.
        final int load = ++loadCount;
        new AsyncTask<Void, Void, DealResult>() {
            @Override
            protected DealResult doInBackground(Void... params) {
                return ApiClient.getInstance(context).getGameCoupons();
            }

            @Override
            protected void onPostExecute(DealResult result) {
                super.onPostExecute(result);
                // A newer load has started since this one, for example after a tab switch, so this
                // result belongs to a list no longer shown.
                if (load != loadCount) return;
                // Code 1 means success. An empty data list, or any other code, shows the empty
                // view, and a failure also toasts the server message when there is one.
                if (result.getCode() == 1) {
                    if (result.getData().size() == 0) {
                        listView.setEmptyView(emptyView);
                        return;
                    }
                    items.addAll(result.getData());
                    // Type 1 makes the adapter render the rows as coupons; loadDeductions sets 2.
                    adapter.setType(1);
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setEmptyView(emptyView);
                    if (result.getMsg() != null) {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * 我的抵扣券
     */
    private void loadDeductions() {
        // Same stale-request guard as loadCoupons. Both loaders share the one counter, so starting
        // either load makes any earlier coupon or deduction response stale.
        final int load = ++loadCount;
        new AsyncTask<Void, Void, MyDeductionResult>() {
            @Override
            protected MyDeductionResult doInBackground(Void... params) {
                return ApiClient.getInstance(context).getMyCoupons();
            }

            @Override
            protected void onPostExecute(MyDeductionResult result) {
                super.onPostExecute(result);
                if (load != loadCount) return;
                if (result.getCode() == 1) {
                    // Deduction entries come nested under getData().getLists() rather than
                    // directly under getData().
                    if (result.getData().getLists().size() > 0) {
                        items.addAll(result.getData().getLists());
                        adapter.setType(2);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setEmptyView(emptyView);
                    }
                } else {
                    listView.setEmptyView(emptyView);
                    if (result.getMsg() != null) {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    private void initViews() {
        typeGroup = view.findViewById(MResource.getIdByName(context, "", ""));
        // Clips the group's children to its outline; setClipToOutline needs API 21.
        typeGroup.setClipToOutline(true);

        couponTab = view.findViewById(MResource.getIdByName(context, "", ""));
        deductionTab = view.findViewById(MResource.getIdByName(context, "", ""));
        // Each branch restyles both buttons and stores nothing else. It then clears items and
        // refreshes at once, so old rows vanish before the new request returns, and starts the
        // matching load.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == couponTab.getId()) {
                    couponTab.setBackgroundColor(Color.parseColor(""));
                    couponTab.setTextColor(Color.parseColor(""));
                    deductionTab.setBackgroundColor(Color.parseColor(""));
                    deductionTab.setTextColor(Color.parseColor(""));
                    items.clear();
                    adapter.notifyDataSetChanged();
                    loadCoupons();
                }
                if (checkedId == deductionTab.getId()) {
                    couponTab.setBackgroundColor(Color.parseColor(""));
                    couponTab.setTextColor(Color.parseColor(""));
                    deductionTab.setTextColor(Color.parseColor(""));
                    deductionTab.setBackgroundColor(Color.parseColor(""));
                    items.clear();
                    adapter.notifyDataSetChanged();
                    loadDeductions();
                }
            }
        });

        emptyView = view.findViewById(MResource.getIdByName(context, "", "rl_empty"));
        // The adapter starts in type 1, which matches the coupon load started at the end of
        // initViews.
        adapter = new RecordAdapter(context, 1, items);
        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // position indexes items directly, so it must match the adapter's current rows.
                final DealResult.DataBean item = items.get(position);
                // Only entries whose is_get is not "1" send a claim request; for the others the
                // click does nothing.
                if (!item.getIs_get().equals("1")) {
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            return ApiClient.getInstance(context).getCoupon(AppConfig.userInfo.username, item.getId(), AppUtils.getUniqueId(context));
                        }

                        @Override
                        protected void onPostExecute(ResultCode result) {
                            super.onPostExecute(result);
                            if (result != null) {
                                Toast toast;
                                if (result.code == 1) {
                                    // A claimed entry is removed from the list unless it is
                                    // unlimited, in which case it stays visible.
                                    if (!item.isUnlimited()) {
                                        items.remove(item);
                                        adapter.notifyDataSetChanged();
                                    }
                                    toast = Toast.makeText(context, "领取成功，请在我的抵扣券中查看", Toast.LENGTH_SHORT);
                                } else {
                                    // On failure the server message is toasted; a null result
                                    // shows nothing at all.
                                    toast = Toast.makeText(context, result.msg, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        }
                    }.execute();
                }
            }
        });

        listView = view.findViewById(MResource.getIdByName(context, "", "coupon_list"));
        listView.setAdapter(adapter);

        final View header = view.findViewById(MResource.getIdByName(context, "", "rl_header"));
        TextView noDataText = header.findViewById(MResource.getIdByName(context, "", "tv_no_data"));
        noDataText.setText("" + AppConfig.userInfo.channel_name + "");
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A shared flag that makes header clicks do nothing while it is set.
                if (AppConfig.clickLocked) return;

                // When the package named by URL_APP_BOX is installed, open its saving-card screen
                // and pass the user's uid. The class name depends on the installed version code:
                // 205 or higher uses the fixed name, lower versions use a name built from the
                // package. startActivityForResult requires context to be an Activity.
                if (AppUtils.hasInstalledPackage(context, UConstants.URL_APP_BOX)) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName(UConstants.URL_APP_BOX, "com.zhekou.sy.view.my.SavingCardActivity");
                    ComponentName compOld = new ComponentName(UConstants.URL_APP_BOX, UConstants.URL_APP_BOX + ".view.my.SavingCardActivity");
                    ComponentName cmp = AppUtils.getVersionCodeByPackage(context, UConstants.URL_APP_BOX) >= 205 ? comp : compOld;
                    intent.setComponent(cmp);
                    intent.putExtra("uid", AppConfig.userInfo.uid);
                    intent.setAction("android.intent.action.VIEW");
                    ((Activity) context).startActivityForResult(intent, 800);
                } else {
                    // Otherwise build an ACTION_VIEW intent for the download URL, with this app's
                    // package name appended.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(UConstants.DOWNLOAD_APP_URL + AppConfig.appPackageName);
                    intent.setData(contentUrl);
                    context.startActivity(intent);
                }
            }
        });

        // The first load starts only once listView, emptyView and adapter exist, since its
        // callback uses all three.
        loadCoupons();
    }

    @Override
    public void onClick(View v) {
        // The constructor passes this object to setupTitleBar as its click listener. Both ids are
        // looked up by name on each click and are checked independently.
        if (v.getId() == MResource.getIdByName(context, "", "back")) {
            HomeWindow.removeTopPanel();
        }
        if (v.getId() == MResource.getIdByName(context, "", "close")) {
            HomeWindow.hideAndNotify();
        }
    }
}
