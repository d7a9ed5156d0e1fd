/*
 * Sub-account picker. It is started for request code 800 and always answers with result code 900.
 * It loads the current account's sub-accounts for this game into a two-line list and can create a
 * new one from a nickname dialog; both calls replace the list with the server's answer. Choosing
 * an entry records it in AppConfig.userInfo and returns it with a login time and a signature. In
 * login mode, closing without a choice returns 900 with only a msg extra.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.TrumpetResult;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import teltario.config.AppConfig;
import teltario.dialog.TrumpetAddDialog;
import teltario.util.ApiClient;
import teltario.window.TrumpetWindow;

/**
 * 小号选择界面：列出已登录账号在本游戏的小号，选中或添加一个后以 900 返回给 800 的请求
 * (username 小号、logintime、sign)
 */
public class TrumpetActivity extends BaseActivity {

    /**
     * Final list shared with the adapter; it is emptied and refilled in place so the adapter
     * always reads the current entries.
     */
    private final List<TrumpetResult.DataBean> trumpets = new ArrayList<>();
    private TrumpetAdapter adapter;
    private boolean isLogin;

    /**
     * @param isLogin 登录流程中打开：不选小号就关闭时，以登录失败返回
     */
    public static void start(Activity activity, boolean isLogin) {
        Intent intent = new Intent(activity, TrumpetActivity.class);
        intent.putExtra("isLogin", isLogin);
        // The caller must handle request 800 in onActivityResult; both a choice and a login-mode
        // cancel arrive as 900.
        activity.startActivityForResult(intent, 800);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_activity_trumpet"));
        // Defaults to false, so a start without the extra behaves as outside the login flow.
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        ListView listView = findViewById(MResource.getIdByName(this, "id", "lv_trumpet"));
        adapter = new TrumpetAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so it matches the tapped
                // row.
                choose(trumpets.get(position).getUsername());
            }
        });
        findViewById(MResource.getIdByName(this, "id", "tv_add_trumpet")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new TrumpetAddDialog(mContext, new TrumpetWindow.UsernameCallback() {
                    @Override
                    public void onInput(String username) {
                        // The entered text is sent as a nickname, which switches loadTrumpets to
                        // the add call.
                        loadTrumpets(username);
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // Clearing these window flags lets the dialog's input field take focus and raise
                // the soft keyboard.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        findViewById(MResource.getIdByName(this, "id", "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the close button also sends the login-mode
                // cancel result.
                onBackPressed();
            }
        });
        // A null nickname means only list the existing sub-accounts.
        loadTrumpets(null);
    }

    /**
     * nickname 为空时读取小号列表 (loginSubAccount)，否则先添加这个昵称的小号 (addSubAccount)
     */
    @SuppressLint("StaticFieldLeak")
    private void loadTrumpets(final String nickname) {
        showDialog("加载中...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject object = new JSONObject();
                try {
                    object.put("z", AppConfig.userInfo.username);
                    object.put("b", AppConfig.gameId);
                    object.put("c", AppConfig.channelId);
                    object.put("d", AppConfig.appId);
                    // The e key is sent only when adding, so the list call carries just the four
                    // common keys.
                    if (nickname != null)
                        object.put("e", nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return nickname == null ? ApiClient.getInstance(mContext).loginSubAccount(object.toString())
                        : ApiClient.getInstance(mContext).addSubAccount(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                dismissDialog();
                if (resultCode.code == 1) {
                    // On success, whichever call ran, its list replaces the shown entries. mdatas
                    // is at least an empty list, so this never adds null.
                    trumpets.clear();
                    trumpets.addAll(resultCode.mdatas);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, resultCode.msg == null ? "网络出问题了，请稍后再试" : resultCode.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private void choose(String subUsername) {
        // Stored globally before the result is returned, so later steps see the chosen
        // sub-account.
        AppConfig.userInfo.subUsername = subUsername;
        // Seconds, not milliseconds: 1234567 ms becomes 1234.
        long loginTime = System.currentTimeMillis() / 1000;
        Intent data = new Intent();
        data.putExtra("username", subUsername);
        data.putExtra("logintime", loginTime);
        // The signature is the MD5 of the name, the seconds and appKey joined with no separator;
        // for example, name "a1" and time 1234 hash "a11234" followed by appKey.
        data.putExtra("sign", md5(subUsername + loginTime + AppConfig.appKey));
        setResult(900, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The cancel result carries a msg but no username, so the receiver can tell cancel from a
        // choice only by which extras are present.
        if (isLogin) {
            Intent data = new Intent();
            data.putExtra("msg", "未选择小号，登录已取消");
            setResult(900, data);
        }
        finish();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the number non-negative, and %032x restores the leading zeros
            // BigInteger drops, giving exactly 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the enclosing trumpets list directly, so notifyDataSetChanged after a refill is enough
     * to redraw.
     */
    private class TrumpetAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no recycled one; recycled rows get both
                // texts set again below.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(trumpets.get(position).getNickname());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(trumpets.get(position).getUsername());
            return convertView;
        }
    }
}
