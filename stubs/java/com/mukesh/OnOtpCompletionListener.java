// Stand-in for android-otpview-pinview (com.mukesh), which no registry here serves.
// Written from the app's calls (Activity_OTP): told the code once all its digits are entered.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
