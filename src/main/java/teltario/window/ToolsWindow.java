/*
 * Builds the tools panel, picking a landscape or portrait layout from the orientation at
 * construction time. The title bar's back and close act only while AppConfig.closable is true;
 * otherwise taps on them are ignored.
 */
package teltario.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valnonor.sdk.util.MResource;

import teltario.config.AppConfig;
import teltario.util.AppUtils;

public class ToolsWindow implements View.OnClickListener {
    private static ToolsWindow instance;
    private Context context;
    private static LinearLayout rootView;
    private LayoutInflater inflater;

    ToolsWindow(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Orientation is read once here, so a panel built in portrait keeps the portrait layout
        // after the device rotates until create is called again.
        if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context,"layout","window_tools_lan"),null);
        } else {
            rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context,"layout","window_tools_p"),null);
        }
        AppUtils.setupTitleBar(this.context, rootView, "", this);
        setup();
    }

    /**
     * Each call inflates a new root, so calling create after a rotation picks the layout for the
     * new orientation.
     */
    public static LinearLayout create(Context context) {
        ToolsWindow window;
        if(rootView == null) {
            window = new ToolsWindow(context);
        } else {
            instance = null;
            rootView = null;

            window = new ToolsWindow(context);
        }
        ToolsWindow.instance = window;
        return rootView;
    }

    @SuppressLint("JavascriptInterface")
    private void setup(){

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == MResource.getIdByName(context,"","back")) {
            // While closable is false, back leaves the panel on the HomeWindow stack.
            if(AppConfig.closable) {
                HomeWindow.removeTopPanel();
            }
        }
        if(view.getId() == MResource.getIdByName(context,"","close")) {
            if(AppConfig.closable) {
                HomeWindow.hideAndNotify();
            }
        }
        if(view.getId() == MResource.getIdByName(context,"","rl_liandianqi")) {
            if(AppConfig.closable) {
            }
        }
        if(view.getId() == MResource.getIdByName(context,"","rl_speed")) {
            if(AppConfig.closable) {
            }
        }

    }
}
