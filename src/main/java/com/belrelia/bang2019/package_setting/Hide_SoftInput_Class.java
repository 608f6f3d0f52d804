/*
 * Wires its listeners at construction and keeps no state afterwards. Both constructors can be used
 * on the same fields; clearing focus in the container handler then also fires the focus listeners
 * set by the second constructor.
 */
package com.belrelia.bang2019.package_setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Hides the soft keyboard: on a tap on a container (which also takes the focus from the fields),
 * or when a field loses its focus or is done.
 */
public class Hide_SoftInput_Class {

    public Hide_SoftInput_Class(final Context context, View container, final ArrayList<EditText> edits) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (EditText edit : edits) {
                    edit.clearFocus();
                }
                hide(context, v);
            }
        });
    }

    public Hide_SoftInput_Class(final Context context, ArrayList<EditText> edits) {
        // setOnFocusChangeListener and setOnEditorActionListener replace any listener already set
        // on each field.
        for (EditText edit : edits) {
            edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) hide(context, v);
                }
            });
            edit.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) hide(context, v);
                // Returning false leaves the done action unconsumed, so the field's own default
                // handling for it still runs.
                return false;
            });
        }
    }

    private static void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view's window token selects the window whose keyboard is hidden. If there is no
        // input service, nothing happens.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
