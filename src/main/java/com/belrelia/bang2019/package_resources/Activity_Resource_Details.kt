/*
 * Shows one resource: a title, an optional YouTube video and an optional HTML description, all
 * read from the launching intent's extras, plus an advertisement banner fetched from the server.
 * onCreate binds the views, queues the advertisement request, fills the header, reduces the video
 * URL to an 11-character id and starts the player only when such an id is found. The player
 * callbacks cue that id on success, or offer a recovery dialog whose result restarts
 * initialization. The advertisement response shows or hides the bottom banner, and onDestroy
 * cancels the request through the tag it was queued with.
 */
package com.belrelia.bang2019.package_resources

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

class Activity_Resource_Details : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener{

    lateinit var back_lay : LinearLayout
    lateinit var header_tv : CustomFontTextView
    lateinit var webView : WebView

    lateinit var youtube_view: YouTubePlayerView
    /**
     * Set in onCreate and read later in onInitializationSuccess, so it must hold the final id
     * before initialize is called.
     */
    var youtube_id_st: String = ""
    /**
     * Holds the raw URL first, then is overwritten with the id candidate extracted from it.
     */
    var video_url_st: String = ""
    var description: String = ""
    /**
     * Request code for the recovery dialog; onActivityResult matches it to retry initialization.
     */
    private val RECOVERY_DIALOG_REQUEST = 1

    lateinit var addvert_iv : ImageView
    /**
     * Ends up holding the image URL of the last entry in the advertisement response.
     */
    var ad_image_st: String = ""
    lateinit var bottom_lay : LinearLayout

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_resource_details)

        // Views are bound before the advertisement call because its response listener writes to
        // bottom_lay and addvert_iv.
        bottom_lay = findViewById<LinearLayout>(R.id.bottom_lay)
        back_lay = findViewById<LinearLayout>(R.id.back_lay)
        youtube_view = findViewById<YouTubePlayerView>(R.id.youtube_view)
        header_tv = findViewById<CustomFontTextView>(R.id.header_tv)
        webView = findViewById<WebView>(R.id.webView)
        addvert_iv = findViewById<ImageView>(R.id.addvert_iv)

        // advertisement API Calling
        advertisemen_list_link()

        back_lay.setOnClickListener {
            onBackPressed()
        }

        val extras = intent.extras

        if (extras != null) {
            // getString returns null for a missing key, so a missing or empty title leaves the
            // header blank.
            if(extras.getString("title") != null && extras.getString("title") != "")
            {
                header_tv.setText(extras.getString("title"))
            }
            else
            {
                header_tv.setText("")
            }

            if(extras.getString("description") != null && extras.getString("description") != "")
            {
                description = extras.getString("description")!!
            }
            else
            {
                description = ""
            }

            if(extras.getString("video_url") != null && extras.getString("video_url") != "")
            {
                video_url_st = extras.getString("video_url")!!
            }
            else
            {
                video_url_st = ""
            }
        }
        else
        {
            // With no extras at all, both stay empty, so the player is hidden and the WebView is
            // never loaded.
            description = ""
            video_url_st = ""
        }

        Log.e("Activity_Resource_Detai","video_url_st ==> " + video_url_st)

        if(video_url_st != "")
        {
            youtube_view.setVisibility(View.VISIBLE)

            // Without this, a link with no "?" and ending in "&feature=youtu.be" would give the
            // last 11 characters of that suffix instead of the id.
            if(video_url_st.contains("&feature=youtu.be"))
            {
                video_url_st = video_url_st.replace("&feature=youtu.be","")
            }

            // the video id is the url's v parameter, else the last 11 characters of the url
            // before its query
            video_url_st = Uri.parse(video_url_st).getQueryParameter("v") ?: video_url_st.substringBefore("?")
            if (video_url_st.length == 11) {
                // A value of exactly 11 characters is used as the id itself. A shorter value hides
                // the player.
                youtube_id_st =video_url_st;
                youtube_view.initialize("YOUR_YOUTUBE_API_KEY", this);
            } else if (video_url_st.length > 11) {
                youtube_id_st = video_url_st.substring(video_url_st.length - 11);
                youtube_view.initialize("YOUR_YOUTUBE_API_KEY", this);
            } else {
                youtube_view.setVisibility(View.GONE)
            }
        }
        else
        {
            youtube_view.setVisibility(View.GONE)
            // Both are reset so that onInitializationSuccess, if reached, would cue nothing.
            youtube_id_st = ""
            video_url_st = ""
        }

        Log.e("Activity_Resource_Detai","youtube_id_st ==> " + youtube_id_st)

        if(description != "")
        {
            // The old content and cache, disk files included, are cleared before the new HTML is
            // loaded.
            webView.clearView()
            webView.clearCache(true)
            webView.settings.defaultTextEncodingName = "utf-8"
            //webView.settings.appCacheMaxSize = 1
            // A transparent background lets the layout behind the WebView show through.
            webView.setBackgroundColor(Color.TRANSPARENT)
            // The description is rendered as HTML; the charset comes from the MIME type, since the
            // encoding argument is null.
            webView.loadData(description,  "text/html; charset=utf-8", null)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels by this activity, which is the tag set on the advertisement request, so no
        // response arrives after the views are gone.
        AppController.getInstance().cancelPendingRequests(this)
    }

    //    #########################  YouTube INITIALIZATION AND SUCCESS LISTENER ###############################

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, errorReason: YouTubeInitializationResult) {
        // A recoverable error shows the library's dialog, and its outcome returns through
        // onActivityResult with RECOVERY_DIALOG_REQUEST.
        if (errorReason.isUserRecoverableError) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
        } else {
            // The error reason's text is formatted into the error_player string resource.
            val errorMessage = String.format(getString(R.string.error_player), errorReason.toString())
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        // A restored player keeps its previous state, so the video is cued only on a fresh start.
        if (!wasRestored) {
            Log.e("Activity_Resource","youtube_id_st_222 ==> " + youtube_id_st)

            // cueVideo loads the video without starting playback; the trim drops leading and
            // trailing whitespace and control characters.
            player.cueVideo(youtube_id_st.trim { it <= ' ' });
            player.addFullscreenControlFlag(4);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code for this request triggers a retry, not only success.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            youTubePlayerProvider.initialize("YOUR_YOUTUBE_API_KEY", this)
        }
    }

    /**
     * Looks up the same player view as youtube_view on every access.
     */
    private val youTubePlayerProvider: YouTubePlayer.Provider
        get() = findViewById<View>(R.id.youtube_view) as YouTubePlayerView

    // advertisemen_list_link
    private fun advertisemen_list_link() {
        val url = Root_Domine.domine_name + "advertisement_logo"
        Log.e("Activity_Login", " url ==>$url")

        // The progress dialog stays up while the request runs and is dismissed in both the
        // response and the error listener.
        val progressDialog = ProgressDialogClass().callProgress(this)
        val request = AdvertisementJsonObjectRequest(this,url,progressDialog, Request.Method.GET, url, null,
            Response.Listener<JSONObject> { response ->

                Log.e("Activity_Login", " response ==>$response")

                try {
                    val jsonObject = JSONObject(response.toString())

                    val result = jsonObject.getString("result")

                    // Any result other than "success" is shown as the message of a dialog that
                    // only its button can close.
                    if (result == "success") {
                        val advertisementArray = jsonObject.getJSONArray("data")
                        // Each entry overwrites the banner, so the last entry decides: with two
                        // entries, the first with an image and the second with an empty ad_image,
                        // the banner ends up hidden.
                        for(i in 0 until  advertisementArray.length())
                        {
                            val advertisementObject = advertisementArray.getJSONObject(i)
                            ad_image_st = advertisementObject.getString("ad_image")

                            if(ad_image_st != "")
                            {
                                bottom_lay.setVisibility(View.VISIBLE)
                                Picasso.get().load(ad_image_st).placeholder(R.mipmap.default_icon).into(addvert_iv)
                            }
                            else
                            {
                                bottom_lay.setVisibility(View.GONE)
                            }
                        }
                    } else {
                        val cdc = CustomDialogClass(this, android.R.style.Theme_Translucent)
                        cdc.setTitle("Bang!!")
                        cdc.setMessage("" + result)
                        cdc.setCanceledOnTouchOutside(false)
                        cdc.setCancelable(false)
                        cdc.setPositveButton("Done!", AdvertisementCloseListener(cdc))
                        cdc.show()
                    }
                } catch (e: JSONException) {
                    // A malformed response is only logged; control still falls through to dismiss
                    // the progress dialog.
                    e.printStackTrace()
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss()
                }

            },
            Response.ErrorListener { error ->
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss()
                    // An error message is shown only while the progress dialog is still up, and
                    // only for these five error types.
                    if (error is TimeoutError) {
                        Toast.makeText(this, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    } else if (error is ServerError) {
                        Toast.makeText(this, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                    } else if (error is AuthFailureError) {
                        Toast.makeText(this, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                    } else if (error is NetworkError) {
                        Toast.makeText(this, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                    } else if (error is ParseError) {
                        Toast.makeText(this, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        )

        // 600000 ms initial timeout, one retry, default backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(
            600000,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // This tag is what onDestroy passes to cancelPendingRequests.
        request.tag = this
        AppController.getInstance().addToRequestQueue(request)
    }
}
