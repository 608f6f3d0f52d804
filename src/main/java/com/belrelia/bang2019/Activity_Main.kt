/*
 * Hosts the app's main screen: a drawer that opens from the end side, next to a content area whose
 * frame, content_frame, shows one fragment at a time. onCreate binds the views, fills the drawer
 * header from the SessionManager user details, picks the first fragment from the optional
 * sub_fragment extra, and attaches one click handler per menu entry. Most handlers follow one
 * pattern: close the drawer, pop the back stack to any entry named after the fragment's class,
 * then replace content_frame and push an entry under that name. The profile, one-to-one, feedback
 * and notification handlers require isLoggedIn and otherwise start Activity_Login. onBackPressed
 * closes the drawer first, then pops fragment entries, and only then leaves the activity.
 */
package com.belrelia.bang2019

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.belrelia.bang2019.package_committee.FragmentCommittee
import com.belrelia.bang2019.package_events.Fragment_Events
import com.belrelia.bang2019.package_feedback.Fragment_FeedBack
import com.belrelia.bang2019.package_gallery.Fragment_Gallery
import com.belrelia.bang2019.package_home.Fragmen_Home
import com.belrelia.bang2019.package_lvh.Fragment_Lvh
import com.belrelia.bang2019.package_notify.Fragment_Notification
import com.belrelia.bang2019.package_one_to_one.Fragment_One2One
import com.belrelia.bang2019.package_profile.Fragment_Profile
import com.belrelia.bang2019.package_resources.Fragment_Resources
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.SessionManager
import com.belrelia.bang2019.package_sponsors.Fragment_Sponsors
import com.belrelia.bang2019.package_stalls.FragmentStall_Bbb
import com.belrelia.bang2019.packager_food.Fragment_FoodStalls
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import typeface.CustomFontTextView

/**
 * Every screen change happens inside this one activity through supportFragmentManager. The fields
 * below hold the bound views and the current user's session values, which the click handlers read.
 */
class Activity_Main : AppCompatActivity()
{
    internal lateinit var navigationView: NavigationView
    /**
     * The click handlers read isLoggedIn at the moment of each tap rather than caching it, so a
     * login or logout after onCreate changes which branch the guarded handlers take.
     */
    lateinit var session: SessionManager

    /**
     * Login link that is visible only while logged out. Every place that sets its visibility also
     * sets logout_lay's visibility the opposite way, so exactly one of the two is shown.
     */
    lateinit var login_tv: CustomFontTextView

    lateinit var home_button: ImageButton
    lateinit var profile_button: ImageButton
    lateinit var logout_button: ImageButton
    lateinit var notify_button: ImageButton

    /**
     * Row holding the logout button. Only its visibility changes: onCreate sets it from the
     * session state, and the logout confirmation hides it.
     */
    lateinit var logout_lay: LinearLayout
    /**
     * From here down, each row gets a click listener in onCreate that opens one fragment.
     * event_lay is bound to the view whose id is highlight_lay.
     */
    lateinit var event_lay: LinearLayout
    lateinit var gallery_lay: LinearLayout
    lateinit var oneToOne_lay: LinearLayout
    lateinit var stall_lay: LinearLayout
    lateinit var sponsors_lay: LinearLayout
    lateinit var feedback_lay: LinearLayout
    lateinit var committee_lay: LinearLayout
    lateinit var lvh_lay: LinearLayout
    lateinit var resource_lay: LinearLayout
    lateinit var food_stall_lay: LinearLayout

    /**
     * Area beside the drawer that holds content_frame. onDrawerSlide shifts it sideways so the
     * content moves along with the drawer.
     */
    lateinit var content_rel_lay: RelativeLayout

    /**
     * These views live in the companion, so they can be reached as Activity_Main.drawer and so on
     * without an instance. Each onCreate reassigns them to the views of the newest activity, and
     * the lint warning about view fields in a static scope is suppressed.
     */
    companion object
    {
        @SuppressLint("StaticFieldLeak")
        lateinit var drawer: DrawerLayout

        lateinit var drawer_name_tv: CustomFontTextView
        lateinit var drawer_chapter_tv: CustomFontTextView
        lateinit var drawer_profile_iv: CircleImageView
    }

    /**
     * Value of the sub_fragment extra, used once in onCreate to choose the first screen. An empty
     * value selects home.
     */
    var back_note: String = ""
    /**
     * Session token and user id, copied from userDetails when logged in. Both stay empty while
     * logged out.
     */
    var token_st: String = ""
    var user_id_st: String = ""
    /**
     * Profile picture URL of the logged-in user, or empty when there is none. The header picture's
     * click handler opens the zoom dialog only when this is non-empty, and logout resets it to
     * empty.
     */
    var pro_img_st: String = ""
    /**
     * Order matters here. setContentView must run before any findViewById. All views must be bound
     * before the session branch writes to them and before the listeners are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        // drawer is the companion field, so this assignment also changes what Activity_Main.drawer
        // refers to.
        drawer = findViewById<View>(R.id.drawer_lay) as DrawerLayout
        navigationView = findViewById<View>(R.id.navigation_view) as NavigationView

        logout_lay = findViewById(R.id.logout_lay)
        logout_button = findViewById(R.id.logout_button)
        home_button = findViewById(R.id.home_button)
        event_lay = findViewById(R.id.highlight_lay)
        gallery_lay = findViewById(R.id.gallery_lay)
        oneToOne_lay = findViewById(R.id.oneToOne_lay)
        stall_lay = findViewById(R.id.stall_lay)
        sponsors_lay = findViewById(R.id.sponsors_lay)
        feedback_lay = findViewById(R.id.feedback_lay)
        committee_lay = findViewById(R.id.committee_lay)
        lvh_lay = findViewById(R.id.lvh_lay)
        resource_lay = findViewById(R.id.resource_lay)
        notify_button = findViewById(R.id.notify_button)

        food_stall_lay = findViewById(R.id.food_stall_lay)
        login_tv = findViewById(R.id.login_tv)
        content_rel_lay = findViewById(R.id.content_rel_lay)

        drawer_name_tv = findViewById(R.id.drawer_name_tv)
        drawer_chapter_tv = findViewById(R.id.drawer_chapter_tv)
        drawer_profile_iv = findViewById(R.id.drawer_profile_iv)

        profile_button = findViewById(R.id.profile_button)


        // Logged in, the logout row is shown, the login link is hidden and the header is filled
        // from the stored user details. Logged out, the reverse applies, and the name and chapter
        // labels keep their layout text.
        session = SessionManager(this@Activity_Main)
        if (session.isLoggedIn)
        {
            logout_lay.visibility = View.VISIBLE
            login_tv.visibility = View.GONE

            // When logged in, the map must hold both token and user_id, because the !! on each
            // throws if either is missing.
            val user: HashMap<String, String> = session.userDetails

            token_st = user.get("token")!!
            user_id_st = user.get("user_id")!!
            // A missing name and an empty name are treated alike: both leave the label blank. The
            // chapter label below follows the same rule.
            if (user.get("name") != null && !user.get("name")
                    .equals(""))
            {
                drawer_name_tv.text = user.get("name")
            }
            else
            {
                drawer_name_tv.text = ""
            }

            if (user.get("chapter_name") != null && !user.get("chapter_name")
                    .equals(""))
            {
                drawer_chapter_tv.text = user.get("chapter_name")
            }
            else
            {
                drawer_chapter_tv.text = ""
            }

            // With a URL, Picasso loads the picture asynchronously and shows profile_bg until it
            // arrives, and the URL is kept in pro_img_st for the zoom dialog. Without a URL, the
            // default picture is set directly and the empty pro_img_st turns zooming off.
            if (user.get("image") != null && !user.get("image")
                    .equals(""))
            {

                Picasso.get()
                        .load(user.get("image"))
                        .placeholder(R.mipmap.profile_bg)
                        .into(drawer_profile_iv)
                pro_img_st = user.get("image")!!
            }
            else
            {
                drawer_profile_iv.setImageResource(R.mipmap.profile_bg)

                pro_img_st = ""
            }
        }
        else
        {
            logout_lay.visibility = View.GONE
            login_tv.visibility = View.VISIBLE
            pro_img_st = ""
        }

        // Tapping the header picture passes the stored URL to ImageZoomerClass, which shows it in
        // a dialog. With no URL the tap does nothing.
        drawer_profile_iv.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                if (!pro_img_st.equals(""))
                {
                    val izc = ImageZoomerClass()
                    izc.call_image_dialog(this@Activity_Main, pro_img_st)
                }
            }
        })

        // A transparent scrim leaves the content undimmed while the drawer is open. The elevation
        // of 4 gives the drawer a slight shadow over the content.
        drawer.setScrimColor(Color.TRANSPARENT)
        drawer.drawerElevation = 4f
        // The toggle is an anonymous subclass so that it can override onDrawerSlide. The open and
        // close strings are its accessibility descriptions.
        val drawerToggle = object : ActionBarDrawerToggle(this, drawer, R.string.open, R.string.close)
        {
            private val scaleFactor = 6f
            override fun onDrawerSlide(drawerView: View, slideOffset: Float)
            {
                super.onDrawerSlide(drawerView, slideOffset)
                // The content is shifted sideways, away from the END drawer, by the drawer width
                // times the slide offset. For example, a 300 px drawer half open (0.5) moves the
                // content 150 px, and closed (0) returns it to 0.
                val slideX = drawerView.width * slideOffset
                content_rel_lay.setTranslationX(-slideX)
            }
        }
        // Registering the toggle as a drawer listener is what makes onDrawerSlide run. syncState
        // then matches the toggle's indicator to the drawer's current open or closed state.
        drawer.addDrawerListener(drawerToggle)
        drawerToggle.syncState()


        // When extras exist, they must carry sub_fragment, because the !! throws on a missing key.
        // With no extras at all, back_note becomes empty and home is chosen.
        val bundle = intent.extras
        if (bundle != null)
        {
            back_note = bundle.getString("sub_fragment")!!
        }
        else
        {
            back_note = ""
        }

        // back_note picks the first screen. "121", "gallery", "resource", "profile" and "notify"
        // each open their fragment as a named back-stack entry, and any other value opens home.
        // For example, an extra of "gallery" ends with Fragment_Gallery in content_frame and one
        // back-stack entry named after its class.
        if (back_note.equals("121"))
        {
            // Calling closeDrawer on a drawer that is already closed has no visible effect. It
            // runs on every path before the content changes.
            drawer.closeDrawer(Gravity.END)

            val fragment = Fragment_One2One()
            // The fragment's class name is used as the back-stack entry name. Every instance of
            // the same screen therefore shares one name, which lets the pop below find earlier
            // ones.
            val backStateName = fragment.javaClass.getName()
            val fragmentManager = supportFragmentManager
            // With flags 0, the pop removes every entry above the most recent entry with this name
            // and keeps that entry; it returns whether anything was removed. Example: with entries
            // Events, Gallery, Sponsors, opening Gallery pops Sponsors and returns true.
            val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
            // When nothing was popped and no fragment holds this tag, the screen is pushed as a new
            // entry. Otherwise the screen brought back by the pop is replaced by a fresh one, also
            // as an entry, so Back first shows the screen the pop brought back.
            if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
            {
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }
            else
            {
                // The replace is pushed too: a replace left off the back stack would stay on screen
                // when Back pops the entry below it.
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }

        }
        else if (back_note.equals("gallery"))
        {
            // Gallery start path, with the same steps as the "121" branch and an entry named after
            // Fragment_Gallery.
            drawer.closeDrawer(Gravity.END)

            val fragment = Fragment_Gallery()
            val backStateName = fragment.javaClass.getName()
            val fragmentManager = supportFragmentManager
            val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
            if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
            {
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }
            else
            {
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }
        }
        else if (back_note.equals("resource"))
        {
            // Resource start path. Its entry name matches the one used by the resource row's
            // handler, so either path can pop back to an entry pushed by the other.
            drawer.closeDrawer(Gravity.END)

            val fragment = Fragment_Resources()
            val backStateName = fragment.javaClass.getName()
            val fragmentManager = supportFragmentManager
            val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
            if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
            {
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }
            else
            {
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }
        }

        else if (back_note.equals("profile"))
        {
            // Profile start path. It pushes the same entry name as the profile button's handler.
            drawer.closeDrawer(Gravity.END)

            val fragment = Fragment_Profile()
            val backStateName = fragment.javaClass.getName()
            val fragmentManager = supportFragmentManager
            val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
            if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
            {
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }
            else
            {
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }
        }
        else if (back_note.equals("notify"))
        {
            // Notification start path. It uses the same entry name as the notify button's handler.
            drawer.closeDrawer(Gravity.END)

            val fragment = Fragment_Notification()
            val backStateName = fragment.javaClass.getName()
            val fragmentManager = supportFragmentManager
            val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
            if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
            {
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }
            else
            {
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                ft.addToBackStack(backStateName)
                ft.commit()
            }
        }
        else
        {
            // Any other value, including empty, shows home without a back-stack entry. When the
            // stack is later empty, Back therefore reaches super.onBackPressed and leaves the
            // activity.
            drawer.closeDrawer(Gravity.END)

            val fragment = Fragmen_Home()
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.content_frame, fragment)
            ft.commit()
        }

        // The home button pushes a new home fragment every time, with no pop. Repeated taps stack
        // several home entries, and each one takes a Back press to undo.
        home_button.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                drawer.closeDrawer(Gravity.END)

                // Replacing with home adds an entry above the earlier ones, so Back returns to the
                // screen home was opened from.
                val fragment = Fragmen_Home()
                val ft = supportFragmentManager.beginTransaction()
                ft.replace(R.id.content_frame, fragment)
                // A null entry name means later name-based pops never stop at a home entry; they
                // only remove it when it lies above the named entry they look for.
                ft.addToBackStack(null)
                ft.commit()
            }
        })

        // Events uses the same close, pop and replace steps as the start paths, triggered from the
        // row whose id is highlight_lay.
        event_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                drawer.closeDrawer(Gravity.END)

                val fragment = Fragment_Events()
                val backStateName = fragment.javaClass.getName()
                val fragmentManager = supportFragmentManager
                val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
                else
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
            }
        })

        // Profile needs a session. When logged out, Activity_Login is started on top of this
        // activity, and the drawer and content are left as they were.
        profile_button.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                if (session.isLoggedIn)
                {
                    drawer.closeDrawer(Gravity.END)

                    val fragment = Fragment_Profile()
                    val backStateName = fragment.javaClass.getName()
                    val fragmentManager = supportFragmentManager
                    val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                    if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                    {
                        val ft = fragmentManager.beginTransaction()
                        ft.replace(R.id.content_frame, fragment)
                        ft.addToBackStack(backStateName)
                        ft.commit()
                    }
                    else
                    {
                        val ft = fragmentManager.beginTransaction()
                        ft.replace(R.id.content_frame, fragment)
                        ft.addToBackStack(backStateName)
                        ft.commit()
                    }
                }
                else
                {
                    val intent = Intent(this@Activity_Main, Activity_Login::class.java)
                    startActivity(intent)
                }
            }
        })

        // Gallery shares its entry name with the gallery start path in onCreate, so this pop also
        // finds an entry pushed there.
        gallery_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                drawer.closeDrawer(Gravity.END)

                val fragment = Fragment_Gallery()
                val backStateName = fragment.javaClass.getName()
                val fragmentManager = supportFragmentManager
                val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
                else
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
            }
        })

        // The login state is logged before the check. When logged out, the drawer is not closed
        // and Activity_Login opens instead of the fragment.
        oneToOne_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                Log.e("Activity_Main", "isLoggedIn ==> " + session.isLoggedIn)
                if (session.isLoggedIn)
                {
                    drawer.closeDrawer(Gravity.END)

                    val fragment = Fragment_One2One()
                    val backStateName = fragment.javaClass.getName()
                    val fragmentManager = supportFragmentManager
                    val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                    if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                    {
                        val ft = fragmentManager.beginTransaction()
                        ft.replace(R.id.content_frame, fragment)
                        ft.addToBackStack(backStateName)
                        ft.commit()
                    }
                    else
                    {
                        val ft = fragmentManager.beginTransaction()
                        ft.replace(R.id.content_frame, fragment)
                        ft.addToBackStack(backStateName)
                        ft.commit()
                    }
                }
                else
                {
                    val intent = Intent(this@Activity_Main, Activity_Login::class.java)
                    startActivity(intent)
                }
            }
        })

        // Sponsors, stalls, committee, resources, lvh and food stalls are open to every user, with
        // no session check.
        sponsors_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                drawer.closeDrawer(Gravity.END)

                val fragment = Fragment_Sponsors()
                val backStateName = fragment.javaClass.getName()
                val fragmentManager = supportFragmentManager
                val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
                else
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
            }
        })

        // FragmentStall_Bbb and Fragment_FoodStalls have different class names, so their entries
        // are popped to independently.
        stall_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                drawer.closeDrawer(Gravity.END)

                val fragment = FragmentStall_Bbb()
                val backStateName = fragment.javaClass.getName()
                val fragmentManager = supportFragmentManager
                val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
                else
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
            }
        })


        // Feedback needs a session. The check runs before the drawer is closed, so when logged out
        // the drawer stays open behind Activity_Login.
        feedback_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                if (session.isLoggedIn)
                {
                    drawer.closeDrawer(Gravity.END)

                    val fragment = Fragment_FeedBack()
                    val backStateName = fragment.javaClass.getName()
                    val fragmentManager = supportFragmentManager
                    val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                    if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                    {
                        val ft = fragmentManager.beginTransaction()
                        ft.replace(R.id.content_frame, fragment)
                        ft.addToBackStack(backStateName)
                        ft.commit()
                    }
                    else
                    {
                        val ft = fragmentManager.beginTransaction()
                        ft.replace(R.id.content_frame, fragment)
                        ft.addToBackStack(backStateName)
                        ft.commit()
                    }
                }
                else
                {
                    val intent = Intent(this@Activity_Main, Activity_Login::class.java)
                    startActivity(intent)
                }
            }
        })

        // Committee uses the same close, pop and replace steps, under the FragmentCommittee class
        // name.
        committee_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                drawer.closeDrawer(Gravity.END)

                val fragment = FragmentCommittee()
                val backStateName = fragment.javaClass.getName()
                val fragmentManager = supportFragmentManager
                val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
                else
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
            }
        })


        // The resources row uses the same entry name as the "resource" start path.
        resource_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                drawer.closeDrawer(Gravity.END)

                val fragment = Fragment_Resources()
                val backStateName = fragment.javaClass.getName()
                val fragmentManager = supportFragmentManager
                val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
                else
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
            }
        })

        // Fragment_Lvh opens with the same pop-then-push steps, so tapping it again while it is on
        // top replaces it with a fresh instance.
        lvh_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                drawer.closeDrawer(Gravity.END)

                val fragment = Fragment_Lvh()
                val backStateName = fragment.javaClass.getName()
                val fragmentManager = supportFragmentManager
                val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
                else
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
            }
        })

        // Guarded like the profile handler, with the login state logged first. When logged out,
        // Activity_Login opens instead of Fragment_Notification.
        notify_button.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                Log.e("Activity_Main", "isLoggedIn ==> 1 " + session.isLoggedIn)
                if (session.isLoggedIn)
                {
                    drawer.closeDrawer(Gravity.END)

                    val fragment = Fragment_Notification()
                    val backStateName = fragment.javaClass.getName()
                    val fragmentManager = supportFragmentManager
                    val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                    if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                    {
                        val ft = fragmentManager.beginTransaction()
                        ft.replace(R.id.content_frame, fragment)
                        ft.addToBackStack(backStateName)
                        ft.commit()
                    }
                    else
                    {
                        val ft = fragmentManager.beginTransaction()
                        ft.replace(R.id.content_frame, fragment)
                        ft.addToBackStack(backStateName)
                        ft.commit()
                    }
                }
                else
                {
                    val intent = Intent(this@Activity_Main, Activity_Login::class.java)
                    startActivity(intent)
                }
            }
        })


        // Food stalls use the same close, pop and replace steps as the other open rows.
        food_stall_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                drawer.closeDrawer(Gravity.END)

                val fragment = Fragment_FoodStalls()
                val backStateName = fragment.javaClass.getName()
                val fragmentManager = supportFragmentManager
                val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
                if (!fragmentPopped && fragmentManager!!.findFragmentByTag(backStateName) == null)
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
                else
                {
                    val ft = fragmentManager.beginTransaction()
                    ft.replace(R.id.content_frame, fragment)
                    ft.addToBackStack(backStateName)
                    ft.commit()
                }
            }
        })


        // The login link always starts Activity_Login, and the link is only visible while logged
        // out.
        login_tv.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                val intent = Intent(this@Activity_Main, Activity_Login::class.java)
                startActivity(intent)
            }
        })

        // Logout asks for confirmation in a CustomDialogClass. When logged out the tap does
        // nothing, and the row holding this button is hidden in that state.
        logout_button.setOnClickListener()
        {
            if (session.isLoggedIn)
            {
                // The translucent theme keeps the screen visible behind the dialog. Outside
                // touches and Back cannot cancel it, so one of the two buttons must close it.
                val mAlert = CustomDialogClass(this@Activity_Main, android.R.style.Theme_Translucent)

                mAlert.setTitle("Bang!!")
                mAlert.setMessage("Do you want to Logout")
                mAlert.setCanceledOnTouchOutside(false)
                mAlert.setCancelable(false)

                mAlert.setPositveButton("Logout", object : android.view.View.OnClickListener
                {
                    override fun onClick(v: View?)
                    {
                        // The dialog is dismissed, then the session is cleared, then the drawer
                        // views are reset in place without recreating the activity.
                        mAlert.dismiss()

                        session.logoutUser()

                        // The drawer name, chapter and picture are blanked and the login link is
                        // shown again. Screens that check isLoggedIn will now send users to
                        // Activity_Login.
                        drawer_name_tv.text = ""
                        drawer_chapter_tv.text = ""
                        // A picture load still running for the old user would paint over the
                        // default picture, so it is cancelled first.
                        Picasso.get().cancelRequest(drawer_profile_iv)
                        drawer_profile_iv.setImageResource(R.mipmap.profile_bg)
                        pro_img_st = ""
                        // The current fragment and back stack are kept as they are; only the
                        // drawer header and the login and logout rows change.
                        logout_lay.visibility = View.GONE
                        login_tv.visibility = View.VISIBLE
                    }
                })

                // Cancel only closes the dialog and leaves the session and views untouched.
                mAlert.setNegativeButton("Cancel", object : android.view.View.OnClickListener
                {
                    override fun onClick(v: View?)
                    {
                        mAlert.dismiss()
                    }
                })

                mAlert.show()
            }

        }
    }

    /**
     * Back is handled in priority order: an open END drawer closes; otherwise one fragment entry
     * is popped; only with an empty stack does the default behaviour leave the activity. Example:
     * start at home, open Events, then Gallery; that makes two entries, so two Back presses return
     * to home and a third leaves.
     */
    override fun onBackPressed()
    {
        val fragmentManager = supportFragmentManager
        if (drawer.isDrawerOpen(Gravity.END))
        {
            drawer.closeDrawer(Gravity.END)
        }
        else if (fragmentManager.backStackEntryCount > 0)
        {
            // popBackStack runs asynchronously and reverses the top entry's replace, bringing back
            // the fragment that the replace removed.
            fragmentManager.popBackStack()
        }
        else
        {
            super.onBackPressed()
        }
    }
}
