/*
 * Hosts a three-page ViewPager of agenda, speakers and location under a TabLayout whose tabs show
 * custom icon views instead of titles. onCreateView builds the pager, then links the tabs, then
 * installs the icon views. The selection listener depends on that order, because it dereferences
 * each tab's customView. The selected tab shows a colored icon and the others a gray one, both
 * picked by tab position. The side menu button toggles Activity_Main's drawer on the END side. The
 * fragment also exposes its main image view through a companion field.
 */
package com.belrelia.bang2019.package_events

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R

class Fragment_Events : Fragment() {
    lateinit var side_menu_lay: LinearLayout
    companion object{
        /**
         * Reassigned on every onCreateView, so it always points at the most recently inflated
         * view.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var static_event_iv:ImageView
    }

    internal lateinit var tabs: TabLayout
    lateinit var adapter: Adapter
    internal lateinit var viewPager: ViewPager

    /**
     * Both icon arrays are indexed by tab position and must match the page order added in
     * setupViewPager: 0 agenda, 1 speakers, 2 location.
     */
    private val tabIcons = intArrayOf(R.mipmap.agenda_color, R.mipmap.speaker_color, R.mipmap.location_color)
    private val tabIcons_gray = intArrayOf(R.mipmap.agenda_gray, R.mipmap.speakers_gray, R.mipmap.location_gray)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_event, container, false)
        side_menu_lay = v.findViewById(R.id.side_menu_lay)
        static_event_iv = v.findViewById(R.id.main_iv)

        side_menu_lay.setOnClickListener {
            if (Activity_Main.drawer.isDrawerOpen(GravityCompat.END)) {
                Activity_Main.drawer.closeDrawer(GravityCompat.END)
            } else {
                Activity_Main.drawer.openDrawer(GravityCompat.END)
            }
        }
        viewPager = v.findViewById<ViewPager>(R.id.viewPager)
        setupViewPager(viewPager)
        tabs = v.findViewById(R.id.result_tabs)
        // setupWithViewPager builds the tabs from the adapter, so it must run after
        // setupViewPager. The page titles are empty strings, which leaves only the icons visible.
        tabs.setupWithViewPager(viewPager)
        setupTabIcons()
        // The listener is added after setupTabIcons, so the starting icons come from that method,
        // which assumes tab 0 starts selected.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Relies on setupTabIcons having given every tab a custom view.
                val tabCell = tab.customView!!
                val tabCellIv = tabCell.findViewById<ImageView>(R.id.tab_icon_iv)
                tabCellIv.setImageResource(tabIcons[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabCell = tab.customView!!
                val tabCellIv = tabCell.findViewById<ImageView>(R.id.tab_icon_iv)
                tabCellIv.setImageResource(tabIcons_gray[tab.position])
            }

            // Reselecting a tab leaves its colored icon as it is.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        return v
    }


    private fun setupTabIcons() {
        // The fixed range 0..2 matches the three pages, and getTabAt(i)!! throws if the adapter
        // holds fewer.
        for (i in 0..2) {
            // Tab 0 gets the colored icon because the pager opens on page 0. Tabs 1 and 2 start
            // gray.
            if (i == 0) {
                val tabCell = LayoutInflater.from(activity).inflate(R.layout.tab_adapter_event, null, false) as LinearLayout
                val tabCellIv = tabCell.findViewById<ImageView>(R.id.tab_icon_iv)
                tabCellIv.setImageResource(tabIcons[i])
                tabs.getTabAt(i)!!.customView = tabCell
            } else {
                val tabCell = LayoutInflater.from(activity).inflate(R.layout.tab_adapter_event, null, false) as LinearLayout
                val tabCellIv = tabCell.findViewById<ImageView>(R.id.tab_icon_iv)
                tabCellIv.setImageResource(tabIcons_gray[i])
                tabs.getTabAt(i)!!.customView = tabCell
            }
        }
    }


    private fun setupViewPager(viewPager: ViewPager) {
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = Adapter(childFragmentManager)
        adapter.addFragment(Tab_EventAgenda(), "")
        adapter.addFragment(Tab_EventSpeakers(), "")
        adapter.addFragment(Tab_EventLocation(), "")
        viewPager.adapter = adapter
    }

    /**
     * Fragments and titles are kept in two parallel lists sharing an index, and each page fragment
     * is created once and held here.
     */
    class Adapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * The order of calls sets the page positions, so a fragment added third becomes position
         * 2.
         */
        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }
}
