/*
 * Shows a countdown to a fixed event time that updates once a second, and leaves the screen once
 * that time has passed or the user taps skip. onCreate binds the views and sets the target string.
 * onResume compares the current time with the target and either starts the countdown or opens the
 * tutorial screen. countDownStart posts a Runnable that reposts itself every second on the shared
 * handler field. onStop and every exit path clear that handler's pending messages, so no tick
 * outlives the screen.
 */
package com.belrelia.bang2019;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import typeface.CustomFontTextView;

public class TimerActivity extends AppCompatActivity{
    private Runnable runnable;
    CustomFontTextView day_tv, hour_tv, month_tv, second_tv, skip_tv;
    Handler handler = new Handler();
    /**
     * Target time in the "yyyy-MM-dd,HH:mm:ss" pattern, parsed in the device's default time zone;
     * onResume and every tick parse it again, so a value that does not fit the pattern throws
     * ParseException.
     */
    String event_date_time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        day_tv = findViewById(R.id.day_tv);
        hour_tv = findViewById(R.id.hour_tv);
        month_tv = findViewById(R.id.month_tv);
        second_tv = findViewById(R.id.second_tv);
        skip_tv = findViewById(R.id.skip_tv);

        event_date_time = "2019-08-02,00:00:10";

        skip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending ticks are dropped before leaving, so a queued tick cannot start another
                // activity after this one finishes.
                handler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(TimerActivity.this, ActivityTutorialScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping drops the pending tick; the next onResume restarts the countdown through
        // countDownStart.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.ENGLISH);
        try {
            Date event_date = sdf.parse(event_date_time);
            // Formatting and parsing the current time through the same pattern drops the
            // milliseconds, so both dates are whole seconds and their difference is a multiple of
            // 1000.
            Date current_date = sdf.parse(sdf.format(new Date()));
            // "Not after" includes equality, so at exactly the target second the countdown still
            // runs and shows all zeros.
            if (!current_date.after(event_date)) {
                countDownStart();
            } else {
                handler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(this, ActivityTutorialScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } catch (ParseException e) {
            // A parse failure is only printed; no countdown starts and the screen stays open.
            e.printStackTrace();
        }
    }

    public void countDownStart() {
        Log.e("CountDown_Timer", "countDownStarted ==> ");
        // A new Handler each time. The last one's pending tick is dropped first, so only one
        // countdown runs and onStop clears it.
        handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        runnable = new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // The next tick is posted before the work, so the timer keeps ticking even if the
                // body throws; the exit branch removes it again.
                handler.postDelayed(this, 1000);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.ENGLISH);

                    Date event_date = sdf.parse(event_date_time);
                    Date current_date = sdf.parse(sdf.format(new Date()));
                    if (!current_date.after(event_date)) {
                        // Split the difference into units, for example 90061000 ms: days 1,
                        // leaving 3661000; hours 1, leaving 61000; minutes 1, leaving 1000;
                        // seconds 1.
                        long diff = event_date.getTime() - current_date.getTime();
                        long days = diff / (24 * 60 * 60 * 1000);
                        diff -= days * (24 * 60 * 60 * 1000);
                        long hours = diff / (60 * 60 * 1000);
                        diff -= hours * (60 * 60 * 1000);
                        long minutes = diff / (60 * 1000);
                        diff -= minutes * (60 * 1000);
                        long seconds = diff / 1000;

                        // %02d pads to two digits but prints three when days reach 100.
                        String set_day = String.format(Locale.ENGLISH, "%02d", days);
                        String set_hour = String.format(Locale.ENGLISH, "%02d", hours);
                        String set_minutes = String.format(Locale.ENGLISH, "%02d", minutes);
                        String set_seconds = String.format(Locale.ENGLISH, "%02d", seconds);

                        day_tv.setText(set_day);
                        hour_tv.setText(set_hour);
                        // The minutes value is shown in month_tv.
                        month_tv.setText(set_minutes);
                        second_tv.setText(set_seconds);

                        Log.e("CountDown_Timer", "countDownStarted ==> " + set_day + ":" + set_hour + ":" + set_minutes + ":" + set_seconds);
                    } else {
                        Log.e("CountDown_Timer", "countDownStarted ==> " + "The event started! ");
                        handler.removeCallbacksAndMessages(null);
                        Intent intent = new Intent(TimerActivity.this, Activity_Main.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first tick comes one second after start, so until then the fields keep their layout
        // text.
        handler.postDelayed(runnable, 1000);
    }
}
