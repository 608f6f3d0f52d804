// Stand-in for android-otpview-pinview (com.mukesh), which no registry here serves.
// Written from the app's calls (Activity_OTP): a digits-only edit field of itemCount digits
// (attribute app:itemCount, default 4) that hands the code to its listener once all are entered.
package com.mukesh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.belrelia.bang2019.R;

public class OtpView extends AppCompatEditText {

    private final int itemCount;
    private OnOtpCompletionListener listener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OtpView);
        itemCount = a.getInt(R.styleable.OtpView_itemCount, 4);
        a.recycle();
        // The real view draws one box per digit; here the digits show as plain text.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == itemCount) {
                    listener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    public void setListener(OnOtpCompletionListener listener) {
        this.listener = listener;
    }
}
