/*
 * Shows a gift-pack panel with three tabs, each asking the server for a different gift type, and
 * lets the user claim a pack or copy a code already claimed. create rebuilds the layout and window
 * object on every call, and initViews wires the tabs and the inner GiftAdapter, then starts the
 * first load. loadGifts and receiveGift run ApiClient calls in AsyncTasks and update the shared
 * items list on the main thread; loadCount drops stale list responses. GiftAdapter renders each
 * row from items, and its button either calls receiveGift or copies the code, depending on the
 * pack's status.
 */
package teltario.window;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.GiftReceiveResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import teltario.config.AppConfig;
import teltario.util.ApiClient;
import teltario.util.AppUtils;
import screen.ScreenUtils;

public class GiftWindow implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private GiftAdapter adapter;

    /**
     * Static so create can detect an earlier panel. The constructor sets it before initViews looks
     * up child views through it.
     */
    private static LinearLayout view;
    private static GiftWindow instance;
    private RelativeLayout emptyView;
    private ListView listView;
    private RadioGroup typeGroup;
    private RadioButton firstTab, secondTab, thirdTab;
    /**
     * Gift type sent to getGiftList: 1, 2 or 3 for the first, second and third tab. The background
     * call reads it when it runs, and a later tab switch makes that result stale anyway.
     */
    private int type = 1;
    /**
     * Incremented by every loadGifts call; a response whose captured number differs from it is
     * discarded.
     */
    private int loadCount = 0;
    private List<GiftResult.CBean.ListsBean> items = new ArrayList<>();

    GiftWindow(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_gift"), null);

        AppUtils.setupTitleBar(this.context, view, "", this);
        initViews();
    }

    /**
     * Both branches build a new window and layout; the else branch only clears the old static
     * references first.
     */
    public static LinearLayout create(Context context) {
        if (view == null) {
            instance = new GiftWindow(context);
        } else {
            instance = null;
            view = null;
            instance = new GiftWindow(context);
        }
        return view;
    }

    /**
     * setClipToOutline, used below, needs API 21.
     */
    @TargetApi(21)
    private void initViews() {
        typeGroup = view.findViewById(MResource.getIdByName(context, "", ""));
        typeGroup.setClipToOutline(true);

        firstTab = view.findViewById(MResource.getIdByName(context, "", ""));
        secondTab = view.findViewById(MResource.getIdByName(context, "", ""));
        thirdTab = view.findViewById(MResource.getIdByName(context, "", ""));
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each branch restyles all three tabs and stores that tab's gift type. It then
                // clears and refreshes the list so old rows disappear at once, and reloads.
                if (checkedId == firstTab.getId()) {
                    firstTab.setBackgroundColor(Color.parseColor(""));
                    firstTab.setTextColor(Color.parseColor(""));
                    secondTab.setBackgroundColor(Color.parseColor(""));
                    secondTab.setTextColor(Color.parseColor(""));
                    thirdTab.setBackgroundColor(Color.parseColor(""));
                    thirdTab.setTextColor(Color.parseColor(""));
                    type = 1;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    loadGifts();
                }

                if (checkedId == secondTab.getId()) {
                    firstTab.setBackgroundColor(Color.parseColor(""));
                    firstTab.setTextColor(Color.parseColor(""));
                    secondTab.setTextColor(Color.parseColor(""));
                    secondTab.setBackgroundColor(Color.parseColor(""));
                    thirdTab.setBackgroundColor(Color.parseColor(""));
                    thirdTab.setTextColor(Color.parseColor(""));
                    type = 2;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    loadGifts();
                }

                if (checkedId == thirdTab.getId()) {
                    firstTab.setBackgroundColor(Color.parseColor(""));
                    firstTab.setTextColor(Color.parseColor(""));
                    secondTab.setBackgroundColor(Color.parseColor(""));
                    secondTab.setTextColor(Color.parseColor(""));
                    thirdTab.setTextColor(Color.parseColor(""));
                    thirdTab.setBackgroundColor(Color.parseColor(""));
                    type = 3;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    loadGifts();

                }
            }
        });

        listView = view.findViewById(MResource.getIdByName(context, "", "gift_list"));
        adapter = new GiftAdapter();
        listView.setAdapter(adapter);

        emptyView = view.findViewById(MResource.getIdByName(context, "", "rl_empty"));
        // The first load uses the initial type of 1.
        loadGifts();
    }

    public void loadGifts() {
        // Request number for the stale-response check in onPostExecute.
        final int load = ++loadCount;
        new AsyncTask<Void, Void, GiftResult>() {
            @Override
            protected GiftResult doInBackground(Void... params) {
                try {
                    // Exceptions are caught and turned into null, so a network failure is handled
                    // like an empty answer.
                    return ApiClient.getInstance(context).getGiftList(AppConfig.userInfo.subUsername, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(GiftResult result) {
                // A later load has begun, so this result is for a tab that is no longer selected.
                if (load != loadCount) return;
                // getA() of 1 marks success and getC().getLists() holds the packs. A null result,
                // a failure and an empty list all just show the empty view, with no toast.
                if (result == null || result.getA() != 1 || result.getC().getLists().size() == 0) {
                    listView.setEmptyView(emptyView);
                    return;
                }
                items.addAll(result.getC().getLists());
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Resolves the row object now, so the response updates this object rather than whatever sits
     * at position when the request ends. The row's button passes the pack's gift id as code.
     */
    public void receiveGift(final String code, final int position) {
        final GiftResult.CBean.ListsBean item = items.get(position);
        new AsyncTask<Void, Void, GiftReceiveResult>() {
            @Override
            protected GiftReceiveResult doInBackground(Void... params) {
                try {
                    return ApiClient.getInstance(context).getGiftCode(code, AppConfig.gameId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(GiftReceiveResult result) {
                super.onPostExecute(result);
                // A thrown exception leaves result null, and the click then has no visible effect.
                if (result == null) {
                    return;
                }
                // Success stores the returned code and sets status to "1". The refresh then makes
                // getView show the code and switch the button to copy mode.
                if (result.getA() == 1) {
                    item.setCode(result.getC().getCode());
                    item.setStatus("1");
                    adapter.notifyDataSetChanged();
                } else if (result.getB() != null) {
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(context, "", "back")) {
            HomeWindow.removeTopPanel();
        }
        if (v.getId() == MResource.getIdByName(context, "", "close")) {
            HomeWindow.hideAndNotify();
        }
    }

    /**
     * Adapter over the enclosing window's items. It reads the list on every call, so
     * notifyDataSetChanged is enough after items changes.
     */
    class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not used.
            View itemView = ViewGroup.inflate(context, MResource.getIdByName(context, "layout", "window_gift_item"), null);
            TextView giftName = itemView.findViewById(MResource.getIdByName(context, "", "item_gift_name"));
            TextView giftTitle = itemView.findViewById(MResource.getIdByName(context, "", "item_gift_title"));
            TextView giftUse = itemView.findViewById(MResource.getIdByName(context, "", "item_gift_use"));
            TextView giftCode = itemView.findViewById(MResource.getIdByName(context, "", "code"));
            TextView is_tx = itemView.findViewById(MResource.getIdByName(context, "", "tv_vip"));
            TextView giftFuzhi = itemView.findViewById(MResource.getIdByName(context, "", "item_gift_fuzhi"));
            ProgressBar giftJindu = itemView.findViewById(MResource.getIdByName(context, "", "item_gift_jindu"));
            TextView giftSurplus = itemView.findViewById(MResource.getIdByName(context, "", "item_gift_surplus"));
            LinearLayout receiveLayout = itemView.findViewById(MResource.getIdByName(context, "", ""));

            giftName.setText(items.get(position).getName());
            giftTitle.setText(items.get(position).getExcerpt());
            giftUse.setText("" + items.get(position).getCard_context());
            giftCode.setText(items.get(position).getCode());
            // The percentage left uses integer math, multiplying before dividing so it is not cut
            // to 0. Example: 37 remaining of 200 gives 3700 / 200 = 18, shown as "18%".
            giftSurplus.setText(items.get(position).getRemain_num() * 100 / items.get(position).getCard_num() + "%");
            // The bar's range is the total count and its progress is the remaining count, so the
            // bar shrinks as packs are taken.
            giftJindu.setMax(items.get(position).getCard_num());
            giftJindu.setProgress(items.get(position).getRemain_num());

            //礼包会员标志
            if (items.get(position).getIs_vip() == 1) {
                is_tx.setVisibility(View.VISIBLE);
                // The width is set through the existing layout params, which works only because
                // the badge sits in a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) is_tx.getLayoutParams();
                layoutParams.width = ScreenUtils.dpToPx(context, 60);
                is_tx.setBackgroundResource(MResource.getIdByName(context, "drawable", ""));

                is_tx.setText("");
            } else {
                //会员图标
                if (items.get(position).getIs_tx() == 0) {
                    is_tx.setVisibility(View.GONE);
                } else {
                    String label = "";
                    switch (items.get(position).getIs_tx()) {
                        case 1:
                            label = "";
                            break;
                        case 2:
                            label = "";
                            break;
                        case 3:
                            label = "";
                            break;
                        case 4:
                            label = "";
                            break;
                        case 5:
                            label = "";
                            break;
                        case 6:
                            label = "";
                            break;
                    }

                    is_tx.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) is_tx.getLayoutParams();
                    layoutParams.width = ScreenUtils.dpToPx(context, 70);
                    is_tx.setBackgroundResource(MResource.getIdByName(context, "drawable", ""));
                    is_tx.setText(label);
                }
            }

            // 礼包操作
            if (items.get(position).getStatus().equals("0")) {
                giftCode.setVisibility(View.GONE);
                receiveLayout.setVisibility(View.VISIBLE);
                giftFuzhi.setText("");
                giftFuzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per row. Rows are rebuilt after each refresh, so it
                        // matches items as of the last notifyDataSetChanged.
                        receiveGift(items.get(position).getGiftid(), position);
                    }
                });
            } else {
                // Any status other than "0" is treated as claimed: the code is shown and the
                // button copies it.
                giftCode.setVisibility(View.VISIBLE);
                receiveLayout.setVisibility(View.GONE);
                giftFuzhi.setText("");
                giftFuzhi.setTextColor(Color.parseColor(""));
                giftFuzhi.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("")));

                giftFuzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Reads the code from items at click time, so a code stored by receiveGift
                        // is the one copied.
                        ClipData clipData = ClipData.newPlainText("simple text", items.get(position).getCode());
                        clipboard.setPrimaryClip(clipData);
                        Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return itemView;
        }
    }
}
