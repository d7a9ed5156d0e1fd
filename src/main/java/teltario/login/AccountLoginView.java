/*
 * Builds the username-and-password login panel from a named layout, wires its buttons and calls
 * the supplied login listener with both fields once the agreement box is ticked and neither field
 * is empty. Saved accounts come from UserLoginDao: the most recent one pre-fills the fields when
 * the panel is built, and the drop-down button lists all of them in a popup. Picking a row fills
 * the fields, and its delete icon removes that account from the store and from the list. The
 * popup, its adapter and the `savedUsers` list are shared state and are created lazily on the
 * first open.
 */
package teltario.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.MResource;

import java.util.List;

import teltario.store.UserLoginDao;
import screen.ScreenUtils;

public class AccountLoginView {

    private Activity activity;
    private View rootView;
    private TextView forgotPasswordButton;
    private EditText passwordInput;
    private EditText usernameInput;
    private boolean portrait;
    private ImageView userSelectButton;
    private TextView submitButton;
    /**
     * Created once on the first non-empty open and reused afterwards, so its width is fixed by the
     * password field's width at that moment.
     */
    private PopupWindow accountPopup;
    /**
     * Replaced by a fresh query on every popup open; the adapter, the row click and the delete
     * buttons all read this field when they run, so they see the latest list.
     */
    private List<ValnonorUserInfo> savedUsers;
    private SavedUserAdapter accountAdapter;
    private boolean pendingFlag = false;
    /**
     * Set when a popup row is picked, then used to fill the input fields.
     */
    private ValnonorUserInfo selectedUser;
    private boolean agreed = false;
    private ImageView agreeCheckbox;
    private TextView userAgreementLink;
    private TextView privacyLink;

    public AccountLoginView(Activity activity, LoginActivity.OnAccountLoginListener callback) {
        this.activity = activity;
        // Views are found by resource name through MResource rather than by generated R ids.
        rootView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout",
                "login_ordinary"), null);
        forgotPasswordButton = rootView.findViewById(MResource.getIdByName(
                activity, "id", "iv_pwdishow"));
        // Opens the password-recovery page through openWebPage, which starts it as a new task.
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openWebPage("忘记密码",
                        "https://sdk.vendor.example/appview/User/forgetpwd");
            }
        });
        passwordInput = rootView.findViewById(MResource.getIdByName(activity, "id",
                "et_password"));

        usernameInput = rootView.findViewById(MResource.getIdByName(activity, "id",
                "et_username"));
        // `portrait` is set only for the two named orientations and keeps its default false for
        // any other value.
        int orientation = activity.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            portrait = false;
        }else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            portrait = true;
        }

        userSelectButton = rootView.findViewById(MResource.getIdByName(activity, "id",
                "iv_userselect"));
        // Tapping this toggles the saved-account popup: it opens the list, or closes it when it is
        // already showing.
        userSelectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSavedUsers(v);
            }
        });

        submitButton = rootView.findViewById(MResource.getIdByName(activity, "id","sumbit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: agreement first, then password, then username, so only
                // the first failing check shows a toast. The empty checks compare against ""
                // without trimming, so a field holding only spaces passes.
                if (!agreed) {
                    Toast.makeText(activity,
                            "请先同意用户隐私协议", Toast.LENGTH_SHORT)
                            .show();
                } else if (passwordInput.getText().toString().equals("")) {
                    Toast.makeText(activity,
                            "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (usernameInput.getText().toString()
                        .equals("")) {
                    Toast.makeText(activity,
                            "请输入用户名", Toast.LENGTH_SHORT).show();
                } else {
                    // Hands the raw, untrimmed text of both fields to the caller; the login itself
                    // happens outside this class.
                    callback.onLogin(usernameInput.getText()
                                    .toString(), passwordInput
                            .getText().toString());
                }
            }
        });

        agreeCheckbox = rootView.findViewById(MResource.getIdByName(activity,
                "id", "iv_agree"));
        agreeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `agreed` and the box image are flipped together, so the image always matches the
                // flag that the submit button checks.
                if (agreed) {
                    agreed = false;
                    agreeCheckbox
                            .setImageResource(MResource.getIdByName(
                                    activity, "drawable",
                                    "valnonor_corner_square"));
                } else {
                    agreed = true;
                    agreeCheckbox
                            .setImageResource(MResource.getIdByName(
                                    activity, "drawable",
                                    "valnonor_crossout"));
                }
            }
        });
        userAgreementLink = rootView.findViewById(MResource.getIdByName(activity, "id",
                "tv_user_aggrement"));
        userAgreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url",
                        "https://oss.vendor.example/xieyi/yhxy.html");
                activity.startActivity(intent);
            }
        });
        privacyLink = rootView.findViewById(MResource.getIdByName(activity, "id",
                "tv_privacy"));
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url",
                        "https://oss.vendor.example/xieyi/ysxy.html");
                activity.startActivity(intent);
            }
        });

        // Pre-fills the form with the last stored account, if there is one, so a returning user
        // only has to press submit.
        ValnonorUserInfo last = UserLoginDao.getInstance(activity).getLastUser();
        if (last != null) {
            fillCredentials(last.phone, last.password);
        }
    }

    /**
     * Shows the saved-account popup under the given anchor view. It returns without showing
     * anything when the store has no accounts, and it builds the popup and adapter only once.
     */
    private void showSavedUsers(View view) {
        // A second tap while the popup is visible just closes it.
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
            return;
        }
        // The old list is emptied before the field is pointed at a new list from the store.
        if (savedUsers != null) {
            savedUsers.clear();
        }
        savedUsers = UserLoginDao.getInstance(activity).listUsers();
        if (savedUsers == null) {
            return;
        }
        // With no saved accounts the popup is never built or shown.
        if (savedUsers.size() == 0) {
            return;
        }

        if (accountAdapter == null) {
            accountAdapter = new SavedUserAdapter();
        }

        // The popup is 70 px wider than the password field, measured at call time. Before layout
        // the field's width is 0, which gives a 70 px popup.
        int popupWidth = passwordInput.getWidth() + 70;
        if (accountPopup == null) {
            final View popLayout = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "valnonor_pw_list"), null);
            final ListView listview = popLayout.findViewById(MResource.getIdByName(activity, "id","lv_pw"));
            listview.setCacheColorHint(Color.TRANSPARENT);
            listview.setAdapter(accountAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The row listener reads `savedUsers` when the row is clicked, so `position`
                    // indexes the list loaded by the latest open.
                    accountPopup.dismiss();
                    selectedUser = savedUsers.get(position);
                    fillCredentials(selectedUser.phone, selectedUser.password);
                    usernameInput.setEnabled(true);
                }

            });
            // The final `true` makes the popup focusable, so touches outside it close it.
            accountPopup = new PopupWindow(popLayout, popupWidth,
                    LayoutParams.WRAP_CONTENT, true);
            accountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            accountPopup.setContentView(popLayout);
        }

        // Needed because the adapter counts rows from the newly assigned `savedUsers`.
        accountAdapter.notifyDataSetChanged();
        // The x offset moves the popup left by its own width and then right by 42 dp, so its right
        // edge sits 42 dp right of the anchor's left edge. Example: popupWidth 570 and 42 dp = 126
        // px gives an offset of -444.
        accountPopup.showAsDropDown(view, -popupWidth + ScreenUtils.dpToPx(activity,
                42.0F), 0);
    }

    /**
     * Lists the stored accounts by phone, reading the outer `savedUsers` on every call, so it must
     * only be used after the popup has loaded a list.
     */
    private class SavedUserAdapter extends BaseAdapter {

        /**
         * Overwritten for each row that is bound, so it only ever refers to the most recently
         * bound row's delete icon.
         */
        private ImageView deleteButton;

        @Override
        public int getCount() {

            return savedUsers.size();
        }

        @Override
        public Object getItem(int position) {

            return savedUsers.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            if (convertView == null) {
                convertView =
                        ViewGroup.inflate(activity, MResource
                                .getIdByName(activity, "layout",
                                        "valnonor_pw_list_item"), null);
            }
            TextView textView = convertView.findViewById(MResource.getIdByName(
                    activity, "id", "tv_username"));
            deleteButton = convertView.findViewById(MResource.getIdByName(activity,
                    "id", "ib_delete"));
            // Each bind attaches a new listener that captures this row's position at bind time.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the account being deleted is the one typed in the username box (compared
                    // after trimming), both fields are cleared so the deleted credentials are not
                    // left behind.
                    boolean matchesInput = usernameInput.getText().toString().trim().equals(savedUsers.get(position).phone);
                    if(matchesInput){
                        fillCredentials("", "");
                    }

                    // The account is removed from the store first, then from the in-memory list,
                    // so both stay in step. The popup closes once the last entry is gone.
                    UserLoginDao.getInstance(activity).deleteUser(savedUsers.get(position).phone);
                    savedUsers.remove(position);
                    if(savedUsers.size() ==0){
                        accountPopup.dismiss();
                    }
                    if (accountAdapter != null) {
                        accountAdapter.notifyDataSetChanged();
                    }
                }
            });
            textView.setText(savedUsers.get(position).phone);
            return convertView;
        }

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Shared by the constructor prefill, the popup row click and the delete handler; passing empty
     * strings clears the form.
     */
    public void fillCredentials(String name, String password) {
        usernameInput.setText(name);
        passwordInput.setText(password);
    }
    /**
     * Unlike the agreement links, this adds FLAG_ACTIVITY_NEW_TASK, so the page starts in a new
     * task.
     */
    public void openWebPage(String name, String url) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
