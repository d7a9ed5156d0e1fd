/*
 * Checks that each TipsDialog button dismisses the dialog and calls its matching DialogCallback
 * method exactly once, with calls keeping the order of the calls.
 */
package teltario.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {

    private final StringBuilder calls = new StringBuilder();

    @Test
    public void buttonsCallConfirmAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtil.DialogCallback callback = new DialogUtil.DialogCallback() {
            @Override
            public void onConfirm() {
                calls.append("confirm;");
            }

            @Override
            public void onCancel() {
                calls.append("cancel;");
            }
        };
        for (String button : new String[]{"btn_sure", "btn_cancel"}) {
            // A new dialog for each button, since the first click dismisses the one shown.
            TipsDialog dialog = new TipsDialog(activity, callback);
            dialog.show();
            dialog.findViewById(MResource.getIdByName(activity, "id", button)).performClick();
            assertFalse(dialog.isShowing());
        }
        // Confirm from btn_sure, then cancel from btn_cancel, once each.
        assertEquals("confirm;cancel;", calls.toString());
    }
}
