// Stand-in for MaterialStyledDialogs (com.github.javiersantos), which no registry here serves.
// Written from the app's calls (Activity_Launch): a Builder that shows a plain AlertDialog with a
// title, a description and one positive button whose callback gets (dialog, which).
package com.github.javiersantos.materialstyleddialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {

    private final AlertDialog dialog;

    private MaterialStyledDialog(Builder builder) {
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.description)
                .setCancelable(builder.cancelable);
        if (builder.positiveText != null) {
            b.setPositiveButton(builder.positiveText, builder.positiveCallback);
        }
        dialog = b.create();
        if (!builder.animate && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(0);
        }
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveCallback;
        private boolean cancelable = true;
        private boolean animate = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder withDialogAnimation(boolean animate) {
            this.animate = animate;
            return this;
        }

        // A plain AlertDialog has one look; the header style is accepted and not drawn.
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /**
         * The library's onPositive takes a material-dialogs SingleButtonCallback of
         * (MaterialDialog, DialogAction). This stub instead takes a plain
         * DialogInterface.OnClickListener and hands it to the AlertDialog's positive button, so
         * the callback receives a DialogInterface and a button index.
         */
        public Builder onPositive(DialogInterface.OnClickListener callback) {
            this.positiveCallback = callback;
            return this;
        }

        public MaterialStyledDialog show() {
            MaterialStyledDialog d = new MaterialStyledDialog(this);
            d.show();
            return d;
        }
    }
}
