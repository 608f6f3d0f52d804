/*
 * Stores the static instance when the application starts. The request queue is built lazily from
 * the application context on the first addToRequestQueue call, so the queue outlives any single
 * screen.
 */
package com.belrelia.bang2019.package_setting;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that the screens add their calls to.
 */
public class AppController extends Application {

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null if called before this application's onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    /** Cancels the queued calls tagged with the screen that is going away: their answers are not delivered. */
    public void cancelPendingRequests(Object tag) {
        // If no request has ever been added, there is no queue and nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
