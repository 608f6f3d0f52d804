/*
 * Loads a list of categories from the server's "emergency_category" endpoint and turns each one
 * into a tab with its own page. onCreateView binds the views and, when attached to an activity,
 * starts a Volley GET while a progress dialog is shown. The response fills lvhCategoryArray, which
 * then drives setupViewPager, TabLayout.setupWithViewPager and setupTabIcons in that order.
 * lvhCategoryArray is the shared state: list indices, adapter positions and tab positions must
 * stay aligned, since the icon code looks entries up by tab position. The nested Adapter_Lvh
 * builds each page as an LvhTabFragment that carries the category title and id in its arguments.
 */
package com.belrelia.bang2019.package_lvh

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.annotation.Nullable
import android.support.annotation.RequiresApi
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
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

class Fragment_Lvh : Fragment()
{
    /**
     * Shown instead of the pager when the request finishes with no categories.
     */
    lateinit var error_tv: CustomFontTextView
    lateinit var side_menu_lay: LinearLayout
    /**
     * Filled only by the response listener; index i here is also adapter page i and tab i.
     */
    var lvhCategoryArray = ArrayList<LvhCategoryArray>()

    internal lateinit var tabs: TabLayout
    internal lateinit var viewPager: ViewPager
    /**
     * Created anew on each setupViewPager call; lateinit, so it must not be read before the first
     * successful response.
     */
    internal lateinit var adapter : Adapter_Lvh

    @Nullable
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?,
                              @Nullable savedInstanceState: Bundle?): View?
    {
        // The view is not attached to the container here; the fragment framework attaches the
        // returned view itself.
        val view: View = inflater.inflate(R.layout.fragment_lvh, container, false)

        error_tv = view.findViewById(R.id.error_tv)
        side_menu_lay = view.findViewById(R.id.side_menu_lay)
        viewPager = view.findViewById(R.id.viewPager)
        tabs = view.findViewById(R.id.result_tabs)

        // Toggles the drawer on the end side through the static drawer on Activity_Main: it closes
        // if open and opens otherwise.
        side_menu_lay.setOnClickListener {
            if (Activity_Main.drawer.isDrawerOpen(Gravity.END))
                Activity_Main.drawer.closeDrawer(Gravity.END)
            else
                Activity_Main.drawer.openDrawer(Gravity.END) }

        // The request needs the activity for its progress dialog and toasts, so it is only started
        // while the fragment is attached.
        if (activity != null)
        {
            lvh_category_link()
        }
        return view
    }

    /**
     * Passes this fragment, the same object set as the request tag in lvh_category_link, so a
     * response still in flight is dropped after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppController.getInstance().cancelPendingRequests(this)
    }

    internal fun setupTabIcons()
    {
        // An empty image path loads nothing, so the tab keeps the default icon
        for (i in 0 until lvhCategoryArray.size)
        {
            // The first tab starts out selected, so it shows the faded icon
            if(i == 0)
            {
                // Inflated with a null parent because the layout becomes the tab's custom view,
                // which TabLayout attaches itself.
                val layout = LayoutInflater.from(activity).inflate(R.layout.tab_adapter_lvh,null,false) as LinearLayout
                val icon = layout.findViewById<CircleImageView>(R.id.tab_icon_iv)
                val title = layout.findViewById<CustomFontTextView>(R.id.title_tv)
                Picasso.get().load(lvhCategoryArray[i].fade_image.ifEmpty { null }).placeholder(R.mipmap.default_icon).into(icon)
                title.text = lvhCategoryArray[i].category
                // The !! relies on setupWithViewPager having already created one tab per list
                // entry.
                tabs.getTabAt(i)!!.customView = layout
            }
            else
            {
                val layout = LayoutInflater.from(activity).inflate(R.layout.tab_adapter_lvh,null, false) as LinearLayout
                val icon = layout.findViewById<CircleImageView>(R.id.tab_icon_iv)
                val title = layout.findViewById<CustomFontTextView>(R.id.title_tv)
                Picasso.get().load(lvhCategoryArray[i].category_image.ifEmpty { null }).placeholder(R.mipmap.default_icon).into(icon)
                title.text = lvhCategoryArray[i].category
                tabs.getTabAt(i)!!.customView = layout
            }
        }
    }

    internal fun setupViewPager(viewPager: ViewPager)
    {
        // The child manager is used because the pages are nested inside this fragment rather than
        // in the activity.
        val fm = childFragmentManager
        adapter = Adapter_Lvh(fm)
        val arrayList_size = lvhCategoryArray.size
        if (arrayList_size > 0) {
            for (i in 0 until lvhCategoryArray.size)
                // The id !! throws if a category has no id; the response parser stores every id
                // from getString, so parsed entries always have one.
                adapter.addFragment(LvhTabFragment(), lvhCategoryArray[i].category, lvhCategoryArray[i].id!!)
        }
        else
            Toast.makeText(activity, "No food category found", Toast.LENGTH_SHORT).show()

        viewPager.adapter = adapter
        // The adapter's page count is read from mFragmentList, which is already complete at this
        // point.
        viewPager.adapter!!.notifyDataSetChanged()
    }

    private fun lvh_category_link()
    {
        // Domain prefix plus endpoint path; the response is expected to hold "result" and a "data"
        // array.
        val url_lvh: String = Root_Domine.domine_name + "emergency_category"

        val pDialog: Dialog = ProgressDialogClass().callProgress(activity)

        Log.e("Fragment_Lvh", " url_lvh ==>" + url_lvh)

        val reqeust_lvh_link = @RequiresApi(Build.VERSION_CODES.O)
        object : JsonObjectRequest(Request.Method.GET, url_lvh, null,
                Response.Listener { response ->

                    Log.e("Fragment_Lvh", " response_lvh ==>" + response)
                    // Cleared first so a repeated response replaces the list instead of appending
                    // duplicates.
                    lvhCategoryArray.clear()
                    try
                    {
                        val jsonObject = JSONObject(response.toString())
                        val result = jsonObject.getString("result")

                        // Any other result value leaves the list empty, which later shows
                        // error_tv.
                        if (result == "success")
                        {
                            val Array_res: JSONArray = jsonObject.getJSONArray("data")
                            for (i in 0 until Array_res.length())
                            {
                                val jsonObject1 = Array_res.getJSONObject(i)
                                // getString throws JSONException if any key is missing; the catch
                                // below then keeps the entries added before the failing one. For
                                // example, with three items and the second lacking "fade_image",
                                // only the first is kept.
                                val id = jsonObject1.getString("_id")
                                val category_image = jsonObject1.getString("category_image")
                                val category = jsonObject1.getString("category")
                                val fade_image = jsonObject1.getString("fade_image")
                                lvhCategoryArray.add(LvhCategoryArray(id, category, category_image,fade_image,"0"))
                            }
                        }

                        Log.e("Fragment_Lvh", "lvhCategoryArray ==>" + lvhCategoryArray.size)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The views are only updated while the dialog is still showing; if it was
                    // dismissed elsewhere, the parsed list is kept but no tabs are built.
                    if (pDialog.isShowing)
                    {
                        pDialog.dismiss()
                        if (lvhCategoryArray.size > 0)
                        {
                            error_tv.visibility = View.GONE
                            viewPager.visibility = View.VISIBLE

                            setupViewPager(viewPager)
                            // setupWithViewPager rebuilds the tabs from the adapter's page titles.
                            // Custom views must therefore be set afterwards, and setupTabIcons
                            // expects exactly one tab per list entry.
                            tabs.setupWithViewPager(viewPager)
                            // Tab 0 is selected at this point, so it gets the faded icon without
                            // its listener firing.
                            setupTabIcons()

                            // Selected tabs show the faded icon, unselected ones the normal category icon
                            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                                override fun onTabSelected(tab: TabLayout.Tab) {
                                    // Every tab received a custom view in setupTabIcons, so the !!
                                    // holds for tabs built by this code.
                                    val customView = tab.customView!!
                                    val icon = customView.findViewById<CircleImageView>(R.id.tab_icon_iv)
                                    val title = customView.findViewById<CustomFontTextView>(R.id.title_tv)
                                    Picasso.get().load(lvhCategoryArray[tab.position].fade_image.ifEmpty { null }).placeholder(R.mipmap.default_icon).into(icon)
                                    title.text = lvhCategoryArray[tab.position].category
                                    // Reassigns the same view object to the tab; the icon and
                                    // title are changed in place.
                                    tabs.getTabAt(tab.position)!!.customView = customView
                                }

                                override fun onTabUnselected(tab: TabLayout.Tab) {
                                    val customView = tab.customView!!
                                    val icon = customView.findViewById<CircleImageView>(R.id.tab_icon_iv)
                                    val title = customView.findViewById<CustomFontTextView>(R.id.title_tv)
                                    Picasso.get().load(lvhCategoryArray[tab.position].category_image.ifEmpty { null }).placeholder(R.mipmap.default_icon).into(icon)
                                    title.text = lvhCategoryArray[tab.position].category
                                    tabs.getTabAt(tab.position)!!.customView = customView
                                }

                                // Reselecting leaves the faded icon as it is.
                                override fun onTabReselected(tab: TabLayout.Tab) {}
                            })
                        }
                        else
                        {
                            error_tv.visibility = View.VISIBLE
                            viewPager.visibility = View.GONE
                        }
                    }
                },

                Response.ErrorListener { error: VolleyError ->
                    if (pDialog.isShowing) {
                        pDialog.dismiss()
                        // Checked in this order; an error of a type not listed here closes the
                        // dialog without a toast.
                        if (error is TimeoutError) {
                            Toast.makeText(activity, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                        } else if (error is ServerError) {
                            Toast.makeText(activity, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                        } else if (error is AuthFailureError) {
                            Toast.makeText(activity, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                        } else if (error is NetworkError) {
                            Toast.makeText(activity, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                        } else if (error is ParseError) {
                            Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                        }
                    }
                }) {
        }

        // Sets a timeout of 600000 ms (10 × 60 × 1000, ten minutes) with one retry and a backoff
        // multiplier of 1.0, so the retry uses the same timeout.
        reqeust_lvh_link.retryPolicy = DefaultRetryPolicy(10 * 60 * 1000, 1, 1.0f)
        // The tag lets onDestroy cancel this request.
        reqeust_lvh_link.tag = this
        AppController.getInstance().addToRequestQueue(reqeust_lvh_link)
    }

    class Adapter_Lvh(manager: FragmentManager) : FragmentPagerAdapter(manager)
    {
        /**
         * The three lists are parallel: addFragment appends to all of them together, so one index
         * gives the page, title and id of the same category.
         */
        private val mFragmentList = java.util.ArrayList<Fragment>()
        private val mFragmentTitleList = java.util.ArrayList<String>()
        private val mFragmentIdList = java.util.ArrayList<String>()

        /**
         * The stored fragment is not returned; each call builds a new LvhTabFragment whose
         * arguments are "pos", "tab_title" and "tab_id". After two addFragment calls, position 1
         * gets the second title and id.
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt("pos", position)
            bundle.putString("tab_title", mFragmentTitleList[position])
            bundle.putString("tab_id", mFragmentIdList[position])
            val fragment=LvhTabFragment()
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            // The count comes from the fragment list, which has the same length as the title and
            // id lists.
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String, category_id: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
            mFragmentIdList.add(category_id)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // TabLayout.setupWithViewPager takes the tab texts from here.
            return mFragmentTitleList[position]
        }
    }
}
