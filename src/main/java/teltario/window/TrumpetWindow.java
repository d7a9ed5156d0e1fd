/*
 * Builds the sub-account list panel: show() inflates a fresh layout on each call, the constructor
 * wires the title bar and views, and initViews() ends by starting loadTrumpets(), whose AsyncTask
 * fills the trumpets list behind TrumpetAdapter. The add button that matches the current
 * orientation opens a TrumpetAddDialog, whose callback passes the entered name to bindTrumpet();
 * on success the list is replaced with the server's reply. Each row's edit icon opens a
 * NickNameDialog, whose callback empties the list and reloads it from the server. The list, the
 * adapter and the views are shared with the background tasks, whose onPostExecute steps run on the
 * UI thread.
 */
package teltario.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.TrumpetResult;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;
import teltario.dialog.NickNameDialog;
import teltario.dialog.TrumpetAddDialog;
import teltario.util.ApiClient;
import teltario.util.AppUtils;

/**
 *账号列表的页面
 */
public class TrumpetWindow implements View.OnClickListener {
    /**
     * Holds the most recently built window; show() replaces it on every call, so only one instance
     * is referenced from here at a time.
     */
    private static TrumpetWindow instance;

    /**
     * Static so that show() can tell whether a panel was built before; the constructor reassigns
     * it, which is why show() can return this field right after construction.
     */
    private static LinearLayout windowView;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Backing data read directly by TrumpetAdapter; created empty in initViews() and changed only
     * on the UI thread, in onPostExecute and in the nickname callback.
     */
    private List<TrumpetResult.DataBean> trumpets;


    /**
     * The layout has two add buttons; initViews() shows only one of them depending on orientation,
     * and both open the same dialog.
     */
    private TextView addTrumpetButton1;
    private TextView addTrumpetButton2;
    private ListView trumpetList;

    private HamePageMessage pageMessage;

    private TrumpetAdapter adapter;

    private Handler handler = new Handler();

    /**
     * The order matters: the layout must be inflated into windowView before setupTitleBar and
     * initViews look up views in it, and initViews starts the first load.
     */
    TrumpetWindow(Context context, HamePageMessage pageMessage) {
        this.context = context;
        this.pageMessage = pageMessage;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowView = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_trumpet"), null);
        AppUtils.setupTitleBar(this.context, windowView, "", this);
        initViews();
    }

    /**
     * Both branches end the same way, with a new TrumpetWindow and its freshly inflated layout, so
     * the caller always gets a new view whose list starts empty and then loads; the else branch
     * only drops the old references first.
     */
    public static LinearLayout show(Context context, HamePageMessage pageMessage) {
        if (windowView == null) {
            instance = new TrumpetWindow(context, pageMessage);
        } else {
            instance = null;
            windowView = null;
            instance = new TrumpetWindow(context, pageMessage);
        }
        return windowView;
    }

    /**
     * 加载子账号列表
     */
    private void loadTrumpets() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Runs on a background thread, building the request from the user name and the
                // game, channel and app ids in AppConfig before handing the JSON text to
                // ApiClient.loginSubAccount.
                JSONObject object = new JSONObject();
                try {
                    object.put("", AppConfig.userInfo.username);
                    object.put("", AppConfig.gameId);
                    object.put("", AppConfig.channelId);
                    object.put("", AppConfig.appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ApiClient.getInstance(context).loginSubAccount(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                Logger.msg("mDatas---------" + resultCode.datas.getCode());
                // Only a code of "1" counts as success, and a null or any other code leaves the
                // list unchanged. Results are appended rather than replacing the list, so a reload
                // must clear trumpets first, as the nickname callback does.
                if (resultCode.datas.getCode() != null) {
                    if (resultCode.datas.getCode().equals("1")) {
                        trumpets.addAll(resultCode.mdatas);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    private void initViews() {
        // The list must exist before the adapter is attached, because the ListView may call
        // getCount() as soon as setAdapter runs.
        trumpets = new ArrayList<>();
        trumpetList = windowView.findViewById(MResource.getIdByName(context, "", "trumpet_list"));
        adapter = new TrumpetAdapter();
        trumpetList.setAdapter(adapter);

        addTrumpetButton1 = windowView.findViewById(MResource.getIdByName(context, "", "add_trumpet1"));
        addTrumpetButton2 = windowView.findViewById(MResource.getIdByName(context, "", "add_trumpet2"));
        addTrumpetButton1.setOnClickListener(this);
        addTrumpetButton2.setOnClickListener(this);
        // Example: in landscape add_trumpet1 is visible and add_trumpet2 is gone; in portrait or
        // an undefined orientation it is the reverse.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            addTrumpetButton1.setVisibility(View.VISIBLE);
            addTrumpetButton2.setVisibility(View.GONE);
        } else {
            addTrumpetButton2.setVisibility(View.VISIBLE);
            addTrumpetButton1.setVisibility(View.GONE);
        }
        // Called last, so that the adapter and list are in place when the reply arrives.
        loadTrumpets();
    }

    /**
     * 请求添加子账号，成功后刷新列表
     * @param nickname 子账号昵称
     */
    public void bindTrumpet(final String nickname) {
        // Sends the same fields as loadTrumpets plus the nickname to ApiClient.addSubAccount.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject object = new JSONObject();
                try {
                    object.put("", AppConfig.userInfo.username);
                    object.put("", AppConfig.gameId);
                    object.put("", AppConfig.channelId);
                    object.put("", AppConfig.appId);
                    object.put("", nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ApiClient.getInstance(context).addSubAccount(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // On code "1" the list is cleared and refilled from mdatas, so the rows shown are
                // exactly the server's list. Any other non-null code shows the server message, and
                // a null code shows nothing.
                if (resultCode.datas.getCode() != null) {
                    if (resultCode.datas.getCode().equals("1")) {
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        trumpets.clear();
                        trumpets.addAll(resultCode.mdatas);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, resultCode.datas.getMsg(), Toast.LENGTH_SHORT).show();
                    }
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
        if (addTrumpetButton1.getId() == v.getId()) {
            // The dialog hands back the entered name through UsernameCallback, which starts
            // bindTrumpet.
            AlertDialog dialog = new TrumpetAddDialog(context, new UsernameCallback() {
                @Override
                public void onInput(String username) {
                    bindTrumpet(username);
                }
            });
            dialog.show();
            // The dialog can be dismissed neither by touching outside it nor with the back key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Clearing these two flags lets the dialog's input field take focus and bring up the
            // soft keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        }
        // Same flow as the landscape button; only one of the two is visible at a time.
        if (addTrumpetButton2.getId() == v.getId()) {
            AlertDialog dialog = new TrumpetAddDialog(context, new UsernameCallback() {
                @Override
                public void onInput(String username) {
                    bindTrumpet(username);
                }
            });
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        }

    }

    /**
     * A single-method callback that the add and nickname dialogs use to return the text the user
     * entered.
     */
    public interface UsernameCallback {
        void onInput(String username);
    }

    /**
     * Reads trumpets directly, so notifyDataSetChanged() must follow every change to that list.
     * Item ids are simply the positions.
     */
    class TrumpetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return trumpets.size();
        }

        @Override
        public Object getItem(int position) {
            return trumpets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old content, so the text, visibility and click listener
            // below are set on every call, never conditionally.
            if (convertView == null) {
                convertView = ViewGroup.inflate(context, MResource.getIdByName(context, "layout", "trumpet_item"), null);
            }
            TextView trumpetName = convertView.findViewById(MResource.getIdByName(context, "", "trumpet_name"));
            TextView trumpetNow = convertView.findViewById(MResource.getIdByName(context, "", "trumpet_now"));
            ImageView changeNickname = convertView.findViewById(MResource.getIdByName(context, "", "change_nickname"));
            trumpetName.setText(trumpets.get(position).getNickname());
            // Marks the row whose username equals the current sub-account name in AppConfig;
            // equals is called on the row's value, so that value must not be null.
            trumpetNow.setVisibility(trumpets.get(position).getUsername().equals(AppConfig.userInfo.subUsername) ? View.VISIBLE : View.GONE);
            changeNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured as final, so the dialog acts on the row it was opened
                    // from and is seeded with that row's username.
                    AlertDialog dialog = new NickNameDialog(context, new UsernameCallback() {
                        @Override
                        public void onInput(String username) {
                            // The entered value is written into the row, then the list is cleared
                            // and the empty view refreshed before loadTrumpets appends the
                            // server's copy, so the rows shown afterwards are whatever the server
                            // returns.
                            trumpets.get(position).setUsername(username);
                            trumpets.clear();
                            adapter.notifyDataSetChanged();
                            loadTrumpets();
                        }
                    }, trumpets.get(position).getUsername());
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                }
            });
            return convertView;
        }
    }
}
