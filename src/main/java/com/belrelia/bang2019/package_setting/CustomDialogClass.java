/*
 * The constructor inflates the dialog's layout and keeps its four views, so the setters can be
 * called straight after construction and before show. The button listeners belong to the caller,
 * and nothing here dismisses the dialog, so each listener has to close it.
 */
package com.belrelia.bang2019.package_setting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrelia.bang2019.R;

/**
 * The app's message dialog: a title, a message, a positive button and, only when it is set, a
 * negative button. Each button hands its own view to the listener given for it.
 */
public class CustomDialogClass extends Dialog {

    private TextView title_tv, message_tv;
    private Button positive_btn, negative_btn;

    public CustomDialogClass(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.custom_dialog);
        title_tv = findViewById(R.id.title_tv);
        message_tv = findViewById(R.id.message_tv);
        positive_btn = findViewById(R.id.positive_btn);
        negative_btn = findViewById(R.id.negative_btn);
    }

    /**
     * This method takes a String, so a String argument reaches it instead of Dialog's own
     * setTitle, and the text goes to the layout's title view.
     */
    public void setTitle(String title) {
        title_tv.setText(title);
    }

    public void setMessage(String message) {
        message_tv.setText(message);
    }

    public void setPositveButton(String text, View.OnClickListener listener) {
        positive_btn.setText(text);
        positive_btn.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negative_btn.setText(text);
        negative_btn.setOnClickListener(listener);
        negative_btn.setVisibility(View.VISIBLE);
    }
}
