/*
 * Shows a launch screen that first checks network state, then either sends a launch that came from
 * a push notification straight to the right screen or plays an intro video and moves on to
 * TimerActivity. onCreate wires up the views and the skip button and then calls isInternetOn.
 * isInternetOn calls call_intent_function only when mobile or wifi is connected or connecting.
 * call_intent_function reads the launch intent's extras, the session login state and
 * FirebaseDataReceiver.type_st to pick the next activity. Each navigation path calls finish(), so
 * the launch screen never stays on the back stack.
 */
package com.belrelia.bang2019

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.belrelia.bang2019.package_setting.FirebaseDataReceiver
import com.belrelia.bang2019.package_setting.SessionManager
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.google.firebase.iid.FirebaseInstanceId
import com.yqritc.scalablevideoview.ScalableType
import com.yqritc.scalablevideoview.ScalableVideoView
import java.io.IOException
import typeface.CustomFontTextView

class Activity_Launch : AppCompatActivity() {

    lateinit var scalableVideoView: ScalableVideoView
    lateinit var session: SessionManager
    lateinit var skip_tv: CustomFontTextView

    /**
     * isInternetOn must stay after session and scalableVideoView are assigned, because
     * call_intent_function reads both lateinit fields and would throw if they were still
     * uninitialized.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        session = SessionManager(this)

        skip_tv = findViewById(R.id.skip_tv)
        scalableVideoView = findViewById<View>(R.id.video_view) as ScalableVideoView

        // The token is only logged; getToken can return null before registration completes, which
        // logs "null".
        FirebaseInstanceId.getInstance().token.also { Log.e("Activity_Launch", "getToken: $it") }

        // Tapping skip works in every state: if the video has not started yet, isPlaying is false
        // and the app moves to TimerActivity at once.
        skip_tv.setOnClickListener {
            if(scalableVideoView.isPlaying) {
                scalableVideoView.stop()
            }
            val intent = Intent(this@Activity_Launch,TimerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }

        // The Boolean result is ignored; all navigation happens inside the call as a side effect.
        isInternetOn()
    }

    /**
     * Connected or connecting on either network wins over the second branch. For example, wifi
     * DISCONNECTED with mobile CONNECTED still routes on. If getNetworkInfo returns null for both
     * types, every comparison is false. The method then returns false with no dialog and no
     * navigation, so only the skip button moves on.
     */
    fun isInternetOn(): Boolean {

        // get Connectivity Manager object to check connection
        val connec =
            getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager

        // Check for network connections
        return if (connec.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE
            )?.state == NetworkInfo.State.CONNECTED ||
            connec.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE
            )?.state == NetworkInfo.State.CONNECTING ||
            connec.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI
            )?.state == NetworkInfo.State.CONNECTING ||
            connec.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI
            )?.state == NetworkInfo.State.CONNECTED
        ) {
            call_intent_function()
            true
        } else if (
            connec.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE
            )?.state == NetworkInfo.State.DISCONNECTED ||
            connec.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI
            )?.state == NetworkInfo.State.DISCONNECTED
        ) {
            // The dialog cannot be dismissed by back or outside taps, and its only button calls
            // finishAffinity, which closes every activity in this task's affinity.
            MaterialStyledDialog.Builder(this)
                .setTitle("BANG2019!")
                .setCancelable(false)
                .withDialogAnimation(false)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setDescription("Please check the internet connection.")
                .setPositiveText("Done!")
                .onPositive { dialog, which ->
                    finishAffinity()
                }
                .show()
            false
        } else false
    }

    fun call_intent_function() {

        // Opened from a push notification: route to the matching screen
        if (intent.extras != null && intent.extras.get("google.message_id") != null && intent.extras.get("google.message_id") !="") {

            // A notification launch by a logged-out user always goes to Activity_Login, whatever
            // type_st holds.
            if (session.isLoggedIn) {

                Log.e("Activity_Launch", "title_st ==> ${FirebaseDataReceiver.title_st}")
                Log.e("Activity_Launch", "body_st ==> ${FirebaseDataReceiver.body_st}")
                Log.e("Activity_Launch", "type_st ==> ${FirebaseDataReceiver.type_st}")

                // Maps type_st to the sub_fragment extra read by Activity_Main. "1-2-1" becomes
                // "121", while "gallery" and "resource" pass through unchanged. Any other value,
                // including null, becomes "notify".
                when {
                    //121
                    FirebaseDataReceiver.type_st != null && FirebaseDataReceiver.type_st == "1-2-1" -> {
                        val intent =
                            Intent(this@Activity_Launch, Activity_Main::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("sub_fragment", "121")
                        startActivity(intent)
                        finish()
                    }
                    //gallery
                    FirebaseDataReceiver.type_st != null && FirebaseDataReceiver.type_st == "gallery" -> {
                        val intent =
                            Intent(this@Activity_Launch, Activity_Main::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("sub_fragment", "gallery")
                        startActivity(intent)
                        finish()
                    }
                    //resource
                    FirebaseDataReceiver.type_st != null && FirebaseDataReceiver.type_st == "resource" -> {
                        val intent =
                            Intent(this@Activity_Launch, Activity_Main::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("sub_fragment", "resource")
                        startActivity(intent)
                        finish()
                    }
                    //other
                    else -> {
                        val intent =
                            Intent(this@Activity_Launch, Activity_Main::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("sub_fragment", "notify")
                        startActivity(intent)
                        finish()
                    }
                }

            } else {
                val intent =
                    Intent(this@Activity_Launch, Activity_Login::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

        } else {

            // An IOException from loading the raw video is swallowed. The screen then shows no
            // video and never moves on by itself, so only skip leaves it.
            try {
                scalableVideoView.setRawData(R.raw.bni_launch_video)

                scalableVideoView.setVolume(0.5f, 0.5f)

                scalableVideoView.isLooping = false

                scalableVideoView.setScalableType(ScalableType.CENTER_CROP)
                scalableVideoView.invalidate()

                // start runs only after the prepared callback fires, so playback never begins on
                // an unprepared player.
                scalableVideoView.prepare(MediaPlayer.OnPreparedListener {
                    scalableVideoView.start()
                })

                // Looping is off, so this fires once when the video ends. A completion after skip
                // has already finished the activity is not expected, because skip stops playback
                // first.
                scalableVideoView.setOnCompletionListener {
                    val intent =
                        Intent(this@Activity_Launch, TimerActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }

            } catch (e: IOException) {
            }

        }


    }


}
