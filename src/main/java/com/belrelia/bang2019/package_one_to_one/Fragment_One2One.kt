/*
 * Shows a two-page pager of sent and received lists under custom icon tabs, a button that opens or
 * closes the main activity's end-side drawer, and a switch that sends a status value to the
 * server. onCreateView reads the token, user id and stored status from SessionManager and sets the
 * switch from that status. It then wires the pager, the tabs and the tab-selection listener in a
 * fixed order. Flipping the switch calls switch_121_status_link, which queues a GET request on the
 * shared Volley queue. Only a "success" result writes the new value back to the session and to
 * status_121_st.
 */
package com.belrelia.bang2019.package_one_to_one

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.Toast

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

class Fragment_One2One : Fragment() {

    lateinit var side_menu_lay: LinearLayout
    internal lateinit var adapter: Adapter_121
    internal lateinit var viewPager: ViewPager
    internal lateinit var tabs: TabLayout
    /**
     * title_list, icon_color and icon_gray are parallel arrays indexed by tab position, with 0 for
     * the Sent page and 1 for the Received page. Their length must match the number of pages added
     * in setupViewPager.
     */
    private var title_list = arrayOf("Sent", "Received")
    private var icon_color = intArrayOf(R.drawable.sent_color, R.drawable.received_color)
    private var icon_gray = intArrayOf(R.drawable.sent_gray, R.drawable.received_gray)

    internal lateinit var switch_121: Switch
    lateinit var sessionManager: SessionManager
    /**
     * Filled from the session in onCreateView and placed in the status URL. Each is left empty
     * when the session has no value for it.
     */
    var token_st = ""
    var user_id_st = ""
    /**
     * "0" is the default and shows the switch as checked, and any other value unchecks it. The
     * field changes only after the server reports success.
     */
    var status_121_st = "0"

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_one2one, container, false)

        side_menu_lay = view.findViewById(R.id.side_menu_lay)
        side_menu_lay = view.findViewById(R.id.side_menu_lay)
        viewPager = view.findViewById(R.id.viewPager)
        tabs = view.findViewById<TabLayout>(R.id.result_tabs)
        switch_121 = view.findViewById(R.id.switch_121)

        // The drawer is reached through Activity_Main, so this click opens it on the END side when
        // closed and closes it when open.
        side_menu_lay.setOnClickListener {
            if(Activity_Main.drawer.isDrawerOpen(Gravity.END)){
                Activity_Main.drawer.closeDrawer(Gravity.END)
            }
            else{
                Activity_Main.drawer.openDrawer(Gravity.END)
            }
        }

        sessionManager = SessionManager(activity)
        val list_values: HashMap<String, String> = sessionManager.getUserDetails()

        // Missing or empty session entries fall back to defaults, so the URL built later never
        // contains null. The !! is covered by the null check on the same line.
        if (list_values["token"] != null && list_values["token"] != "") {
            token_st = list_values["token"]!!
        } else {
            token_st = ""
        }
        if (list_values["user_id"] != null && list_values["user_id"] != "") {
            user_id_st = list_values["user_id"]!!
        } else {
            user_id_st = ""
        }
        if (list_values["one21_status"] != null && list_values["one21_status"] != "") {
            status_121_st = list_values["one21_status"]!!
        } else {
            status_121_st = "0"
        }


        if (status_121_st.equals("0")) {
            switch_121.isChecked = true
        } else {
            switch_121.isChecked = false
        }

        // Checked sends "0" and unchecked sends "1", mirroring the mapping above. The switch shows
        // its new position at once, while the session and status_121_st change only when the
        // server answers with success.
        switch_121.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                switch_121_status_link("0")
            } else {
                switch_121_status_link("1")
            }
        }

        // The order matters here. setupWithViewPager builds one tab per adapter page, so
        // setupTabIcons must run after it, or getTabAt would return null.
        setupViewPager(viewPager)
        tabs.setupWithViewPager(viewPager)
        setupTabIcons()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // A selected tab gets white text and the colored icon, and an unselected tab gets gray
            // text and the gray icon. The title is rewritten with the same text each time.
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Every tab has a custom view only because setupTabIcons ran first. The position
                // indexes title_list and the icon arrays, which are valid for 0 and 1 only.
                val tabView = tab.customView!!
                val tabIcon = tabView.findViewById<CircleImageView>(R.id.tab_icon_iv)
                val tabTitle = tabView.findViewById<CustomFontTextView>(R.id.title_tv)
                tabTitle.text = title_list[tab.position]
                tabTitle.setTextColor(resources.getColor(R.color.white))
                tabIcon.setImageResource(icon_color[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabView = tab.customView!!
                val tabIcon = tabView.findViewById(R.id.tab_icon_iv) as CircleImageView
                val tabTitle = tabView.findViewById<CustomFontTextView>(R.id.title_tv)
                tabTitle.text = title_list[tab.position]
                tabTitle.setTextColor(resources.getColor(R.color.gray))
                tabIcon.setImageResource(icon_gray[tab.position])
            }

            // Tapping the tab that is already selected changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        return view
    }

    /**
     * The listener is added after setupWithViewPager, so it does not see the first selection and
     * tab 0 has to be styled as selected here. The loop bound of 2 must match the adapter's page
     * count, because getTabAt returns null for a missing tab and the !! would then throw.
     */
    private fun setupTabIcons() {
        for (i in 0 until 2) {
            if (i == 0) {
                // set icon color pre-selected
                val tabView = LayoutInflater.from(activity).inflate(R.layout.tab_adapter_121, null) as LinearLayout
                val icon_iv = tabView.findViewById(R.id.tab_icon_iv) as CircleImageView
                val title_tv = tabView.findViewById(R.id.title_tv) as CustomFontTextView
                title_tv.text = title_list[i]
                title_tv.setTextColor(resources.getColor(R.color.white))
                icon_iv.setImageResource(icon_color[i])
                tabs.getTabAt(i)!!.setCustomView(tabView)
            } else {
                // set icon color un-selected
                val tabView = LayoutInflater.from(activity).inflate(R.layout.tab_adapter_121, null) as LinearLayout
                val icon_iv = tabView.findViewById(R.id.tab_icon_iv) as CircleImageView
                val title_tv = tabView.findViewById(R.id.title_tv) as CustomFontTextView
                title_tv.text = title_list[i]
                title_tv.setTextColor(resources.getColor(R.color.gray))
                icon_iv.setImageResource(icon_gray[i])
                tabs.getTabAt(i)!!.setCustomView(tabView)
            }
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        adapter = Adapter_121(childFragmentManager)
        // Page titles are left empty because the visible tab text comes from the custom views set
        // in setupTabIcons.
        adapter.addFragment(Tab_121_Sent(), "")
        adapter.addFragment(Tab_121_Received(), "")
        viewPager.adapter = adapter
        viewPager.adapter!!.notifyDataSetChanged()
    }

    /**
     * Keeps pages and titles in two lists that addFragment keeps the same length. getItem returns
     * the very instance that was added, and a position past the end throws
     * IndexOutOfBoundsException.
     */
    class Adapter_121(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * Pages appear in the order they are added, and the title list must grow with the page
         * list so getPageTitle stays aligned.
         */
        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

    /**
     * Takes the TabLayout's first child as the strip holding one view per tab. It sets each tab's
     * left and right margins to marginOffset pixels and does nothing when that child is not a
     * ViewGroup.
     */
    fun reduceMarginsInTabs(tabLayout: TabLayout, marginOffset: Int) {

        val tabStrip = tabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            val childCount = tabStrip.childCount
            for (i in 0..childCount - 1) {
                val tabView = tabStrip.getChildAt(i)
                if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                    (tabView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = marginOffset
                    (tabView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = marginOffset
                }
            }
            // The margins were changed in place on the existing layout params, so a new layout
            // pass is needed for them to take effect.
            tabLayout.requestLayout()
        }
    }

    /**
     * Sends the new status as a query parameter. For example, hide_status "1" produces domine_name
     * + "121status_update/?token=" + token + "&_id=" + id + "&_121_status=1".
     */
    fun switch_121_status_link(hide_status: String) {
        val url = Root_Domine.domine_name + "121status_update/?token=" + token_st+"&_id="+user_id_st+
                "&_121_status="+hide_status
        // The logged URL replaces the token with ***, while the request itself carries the real
        // token.
        Log.e("Fragment_One2One","URL_status ==> "+Root_Domine.domine_name + "121status_update/?token=***&_id="+user_id_st+
                "&_121_status="+hide_status);
        val request = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener { response ->

                    Log.e("Fragment_One2One","response_status ==> "+response);
                    try {
                        // Rebuilds a JSONObject from the response text. getString throws
                        // JSONException when "result" is absent, and that lands in the catch below
                        // as a parse-error toast.
                        val jsonObj = JSONObject(response.toString())
                        val result = jsonObj.getString("result")
                        // Any result other than "success" is shown to the user as raw text and
                        // leaves the stored status untouched.
                        if (result.equals("success")) {
                            sessionManager.update_one21_status(hide_status)
                            status_121_st = hide_status
                        }else {
                            Toast.makeText(activity, ""+result, Toast.LENGTH_SHORT).show()
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }
                }, Response.ErrorListener { volleyError ->
            Log.e("values","==>errr")
            VolleyLog.e("Error: " + volleyError)
            // Only the first matching error type shows a toast. Any other VolleyError type is only
            // logged.
            if (volleyError is TimeoutError) {
                Toast.makeText(activity, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
            } else if (volleyError is ServerError) {
                Toast.makeText(activity, "Oops! Server Error", Toast.LENGTH_SHORT).show()
            } else if (volleyError is AuthFailureError) {
                Toast.makeText(activity, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
            } else if (volleyError is NetworkError) {
                Toast.makeText(activity, "Oops! Network Error", Toast.LENGTH_SHORT).show()
            } else if (volleyError is ParseError) {
                Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
            }

        })

        // Each attempt waits 600000 ms, which is ten minutes. With one retry and a backoff
        // multiplier of 1.0, Volley raises the timeout by timeout × 1.0, so the second attempt
        // waits 1200000 ms. A request that never answers can therefore take about thirty minutes
        // before the error listener runs.
        val socketTimeout = 600000
        val policy = DefaultRetryPolicy(socketTimeout, 1, 1.0f)
        request.retryPolicy = policy

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request)
    }

}
