/*
 * Handles a tap on a country in the picker dialog. The list scrolls to centre the tapped row, the
 * row is matched to its index in the full country list, and its status is set to "1" to select it
 * or "0" to clear it. Selecting copies the country code and id to the activity, clears the search
 * and keyboard, and closes the dialog, while the earlier choice, tracked by country_pos, is reset
 * in the full list.
 */
package com.belrelia.bang2019

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.belrelia.bang2019.array_adapter.Adapter_Country_List
import com.belrelia.bang2019.array_adapter.Country_List_Array
import com.rengwuxian.materialedittext.MaterialEditText

class CountryItemClickListener(val activity:ActivitySignUp, val countryListView:RecyclerView,val searchEdit:MaterialEditText, val dialog:Dialog, val fullCountryList:ArrayList<Country_List_Array>):Adapter_Country_List.OnItemClickListener {
    override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
        val manager = countryListView.getLayoutManager() as LinearLayoutManager
        // Scrolls to half a screen before the row: with rows 10 to 17 visible and viewPosition 20,
        // (17 - 10) / 2 = 3, so row 17 goes to the top and row 20 sits near the middle.
        manager.scrollToPositionWithOffset(
            viewPosition - (manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition()) / 2,
            0
        )
        // viewPosition indexes the list as the search shows it; country_pos is a position in the
        // full list taken when the dialog opened.
        val fullPosition = fullCountryList.indexOf(activity.country_list.get(viewPosition))
        // Tapping the stored position again always selects and closes, even if the last tap had
        // set the row back to "0".
        if (activity.country_pos != -1 && activity.country_pos == fullPosition) {
            activity.country_list.get(viewPosition).status = "1"
            activity.adapter_country.notifyItemChanged(viewPosition)
            activity.country_code_tv.text =
                activity.country_list.get(viewPosition).countrycode
            activity.country_id =
                activity.country_list.get(viewPosition).id
            searchEdit.setText("")
            activity.adapter_country.filter("")
            activity.adapter_country.notifyDataSetChanged()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchEdit.windowToken, 0)
            dialog.dismiss()
        } else {
            if (activity.country_list.get(viewPosition).status == "0") {
                activity.country_list.get(viewPosition).status = "1"
                activity.adapter_country.notifyItemChanged(viewPosition)
                activity.country_code_tv.text =
                    activity.country_list.get(viewPosition).countrycode
                activity.country_id =
                    activity.country_list.get(viewPosition).id
                searchEdit.setText("")
                activity.adapter_country.filter("")
                activity.adapter_country.notifyDataSetChanged()
                val imm =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchEdit.windowToken, 0)
                dialog.dismiss()
            } else {
                // A selected row that is not the stored one is cleared by the tap, and the dialog
                // stays open.
                activity.country_list.get(viewPosition).status = "0"
                activity.adapter_country.notifyItemChanged(viewPosition)
            }
        }

        // Only a different earlier choice is reset, and country_pos must be a valid index into
        // fullCountryList.
        if (activity.country_pos != -1 && activity.country_pos != fullPosition) {
            fullCountryList.get(activity.country_pos).status =
                "0"
            activity.adapter_country.notifyItemChanged(activity.country_pos)
        }

        // Stored even after a deselect, and set to -1 when indexOf finds no match, which skips
        // both checks above on the next tap.
        activity.country_pos = fullPosition
    }
}
