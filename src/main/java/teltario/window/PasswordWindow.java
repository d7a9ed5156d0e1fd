/*
 * Builds the change-password panel that HomeWindow stacks on top of its other panels. create
 * inflates a fresh layout and hands this object to the title bar as its click listener, so back
 * and close reach onClick. initViews binds the three password fields and the submit handler.
 * Submitting checks the fields in order, then disables the button and runs changePassword on a
 * background task. A result whose A value is "1" closes the panel, and any other result shows its
 * B message.
 */
package teltario.window;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.MResource;

import teltario.config.AppConfig;
import teltario.util.ApiClient;
import teltario.util.AppUtils;

public class PasswordWindow implements View.OnClickListener {
    private static PasswordWindow instance;
    private Context context;
    /**
     * Static, so the panel built by the latest create replaces the views of any earlier one;
     * initViews reads this field rather than a per-object copy.
     */
    private static LinearLayout rootView;
    private LayoutInflater inflater;
    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    private TextView submitButton;
    private TextView usernameText;


    PasswordWindow(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's own layout params only take effect once
        // HomeWindow adds the view to a container.
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context,"layout","window_password"), null);
        AppUtils.setupTitleBar(this.context, rootView, "", this);

        initViews();
    }

    /**
     * Both branches construct a new window, so every call returns a newly inflated root and never
     * one from an earlier call.
     */
    public static LinearLayout create(Context context) {
        PasswordWindow window;
        if(rootView == null) {
            window = new PasswordWindow(context);
        } else {
            instance = null;
            rootView = null;

            window = new PasswordWindow(context);
        }
        PasswordWindow.instance = window;
        return rootView;
    }

    private void initViews(){
        oldPasswordEdit = rootView.findViewById(MResource.getIdByName(context,"","old_password"));
        newPasswordEdit = rootView.findViewById(MResource.getIdByName(context,"","new_password"));
        confirmPasswordEdit = rootView.findViewById(MResource.getIdByName(context,"","new_password2"));
        submitButton = rootView.findViewById(MResource.getIdByName(context,"","sumbit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run old, new, confirm, then match, and stop at the first failure, so only
                // one toast appears per tap.
                if(oldPasswordEdit.getText().toString().equals("")){
                    Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
                }else if(newPasswordEdit.getText().toString().equals("")){
                    Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
                }else if(confirmPasswordEdit.getText().toString().equals("")){
                    Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
                }else if(!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
                    Toast.makeText(context,"两次新密码输入不一致",Toast.LENGTH_SHORT).show();
                }else{
                    // Blocks repeat taps while the request is in flight; onPostExecute turns
                    // clicking back on.
                    submitButton.setClickable(false);
                    changePassword();
                }
            }
        });

        usernameText = rootView.findViewById(MResource.getIdByName(context,"","username"));
        usernameText.setText(""+ AppConfig.userInfo.phone);
    }

    private void changePassword() {
        AsyncTask<Void, Void, ABCResult> asyncTask = new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                // Sends the field text as it stands when the background task runs, not when the
                // button was tapped.
                return ApiClient.getInstance(context).changePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                super.onPostExecute(abcResult);
                // Re-enabled before the result is examined, so a null result still lets the user
                // try again, with no message shown.
                submitButton.setClickable(true);
                if (abcResult != null) {
                    if (abcResult.getA().equals("1")) {
                        Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
                        // Success pops this panel off HomeWindow, returning to whatever opened it.
                        HomeWindow.removeTopPanel();
                    } else {
                        Toast.makeText(context, abcResult.getB() != null ? abcResult.getB() : "", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        asyncTask.execute();
    }
    @Override
    public void onClick(View view) {
        // The two checks are independent ifs; a view ID matches at most one of them.
        if(view.getId() == MResource.getIdByName(context,"","back")) {
            HomeWindow.removeTopPanel();
        }
        if(view.getId() == MResource.getIdByName(context,"","close")) {
            HomeWindow.hideAndNotify();
        }
    }
}
