// Stand-in for MDToast (com.valdesekamdem.library.mdtoast), which no registry here serves.
// Written from the app's calls (Activity_OTP, ActivitySignUp, Activity_EditProfile): a toast whose
// message sits on a background coloured by its type (info, success, warning, error).
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class MDToast extends Toast {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    public static final int TYPE_INFO = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    private static final int[] TYPE_COLORS = {0xFF1976D2, 0xFF388E3C, 0xFFF57C00, 0xFFD32F2F};

    public MDToast(Context context) {
        super(context);
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        MDToast toast = new MDToast(context);
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setColor(TYPE_COLORS[type >= 0 && type < TYPE_COLORS.length ? type : TYPE_INFO]);
        background.setCornerRadius(8 * density);

        // Only the text is shown here; the real toast also draws an icon for its type.
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackground(background);
        int padding = (int) (12 * density);
        view.setPadding(padding, padding, padding, padding);

        // The text is kept on the toast as well as in its view.
        toast.setText(message);
        toast.setView(view);
        toast.setDuration(duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return toast;
    }
}
