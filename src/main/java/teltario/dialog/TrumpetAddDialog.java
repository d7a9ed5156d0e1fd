/*
 * Nickname entry dialog. The text watcher keeps the clear button shown only while there is text.
 * The confirm button checks the input and calls UsernameCallback.onInput before dismissing, and
 * cancel just dismisses. All views are looked up by name in onCreate, so none of them exists
 * before the dialog is first shown.
 */
package teltario.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.MResource;

import teltario.window.TrumpetWindow;

/**
 * Asks for a nickname and hands it to the callback. Empty or whitespace-only input is refused with
 * a toast, and the dialog stays open.
 */
public class TrumpetAddDialog extends AlertDialog {

    private TrumpetWindow.UsernameCallback callback;
    private ImageView clearButton;
    private EditText nickEdit;
    private TextView confirmButton;

    public TrumpetAddDialog(Context context, TrumpetWindow.UsernameCallback callback) {
        // The theme resource is looked up by name at construction, so the dialog uses
        // customDialog's window styling from its first show.
        super(context, MResource.getIdByName(context, "style","customDialog"));
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they return null.
        setContentView(MResource.getIdByName(getContext(), "layout","trumpet_add_dialog"));
        // The attributes are read and written back unchanged; only the decor padding changes how
        // the dialog looks.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Adds 30 px of padding left and right on the decor view, keeping the dialog off the
        // screen edges.
        getWindow().getDecorView().setPadding(30,0,30,0);
        getWindow().setAttributes(layoutParams);

        clearButton = findViewById(MResource.getIdByName(getContext(), "id","edit_close"));
        // nickEdit is read only at click time, so it is already assigned below when this runs.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button again.
                nickEdit.setText("");
            }
        });
        nickEdit = findViewById(MResource.getIdByName(getContext(), "id","et_nick"));
        nickEdit.addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged does work; the other two methods are required by TextWatcher.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows whenever there is any text, even spaces only.
                if (nickEdit.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        confirmButton = findViewById(MResource.getIdByName(getContext(), "id","btn_in"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this check trims. The callback gets the text as typed, so " ab " is passed
                // with its spaces.
                if (nickEdit.getText().toString().trim().equals("")) {
                    // Example: input of three spaces trims to an empty string, so this toast shows
                    // and the method returns, leaving the dialog and its text as they were.
                    Toast.makeText(getContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback is called before dismiss, so if it throws, the dialog stays open.
                callback.onInput(nickEdit.getText().toString());
                TrumpetAddDialog.this.dismiss();
            }
        });
        // Cancel closes without calling the callback.
        findViewById(MResource.getIdByName(getContext(), "id","btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrumpetAddDialog.this.dismiss();
            }
        });
    }
}
