/*
 * Builds the real-name verification panel, opened from SettingWindow's real-name row. Tapping
 * submit sends the current username, the entered name and number, and the app id in one JSON body
 * through ApiClient.checkId on a background task. When the result code is 1, the verification flag
 * and age from the response are copied into the global AppConfig.userInfo. The caller's
 * HamePageMessage then receives true and the panel removes itself. Any other code shows the
 * result's data as a toast. The static rootView is replaced by each create, as in the sibling
 * windows.
 */
package teltario.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;
import teltario.util.ApiClient;
import teltario.util.AppUtils;

public class RealNameWindow implements View.OnClickListener {
    private static RealNameWindow instance;
    private Context context;
    private static LinearLayout rootView;
    private LayoutInflater inflater;
    private EditText nameEdit, numberEdit;
    private HamePageMessage message;


    /**
     * Keeps the caller's callback so success can be reported after the background request returns.
     */
    RealNameWindow(Context context,HamePageMessage message) {
        this.context = context;
        this.message = message;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context,"layout","window_real"),null);
        AppUtils.setupTitleBar(this.context, rootView, "", this);

        initViews();
    }

    /**
     * A new panel is inflated on every call; the else branch only clears the static state first.
     */
    public static LinearLayout create(Context context,HamePageMessage message) {
        RealNameWindow window;
        if(rootView == null) {
            window = new RealNameWindow(context,message);
        } else {
            instance = null;
            rootView = null;

            window = new RealNameWindow(context,message);
        }
        RealNameWindow.instance = window;
        return rootView;
    }

    private void initViews(){
        nameEdit = rootView.findViewById(MResource.getIdByName(context,"","name_et"));
        numberEdit = rootView.findViewById(MResource.getIdByName(context,"","number_et"));
        rootView.findViewById(MResource.getIdByName(context,"","sumbit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit goes straight to the request; the fields are not checked here.
                submitRealName();
            }
        });

    }

    private void submitRealName() {
        AsyncTask<Void, Void, ResultCode> asyncTask = new AsyncTask<Void, Void, ResultCode>() {
            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // A failed put is only printed and the partly filled body is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("", AppConfig.userInfo.username);
                    jsonObject.put("", nameEdit.getText().toString());
                    jsonObject.put("", numberEdit.getText().toString());
                    jsonObject.put("", AppConfig.appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The EditText contents are read here on the worker thread, at the moment the task
                // runs.
                return ApiClient.getInstance(context).checkId(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                if (result.code == 1) {
                    // Writes into the global AppConfig.userInfo, not a bean passed in, so later
                    // readers of AppConfig see the new state.
                    AppConfig.userInfo.isRz = result.isRz;
                    AppConfig.userInfo.age = result.age;
                    // Notify before removing the panel so the caller can react while this panel is
                    // still on the stack.
                    message.sendMessage(true);
                    HomeWindow.removeTopPanel();
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                } else {
                    // The concatenation turns data into text of whatever type it is, so a null
                    // data is shown as the word null.
                    Toast.makeText(context, ""+result.data, Toast.LENGTH_SHORT).show();
                }
            }
        };
        asyncTask.execute();
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == MResource.getIdByName(context,"","back")) {
            HomeWindow.removeTopPanel();
        }
        if(view.getId() == MResource.getIdByName(context,"","close")) {
            HomeWindow.hideAndNotify();
        }
    }

}
