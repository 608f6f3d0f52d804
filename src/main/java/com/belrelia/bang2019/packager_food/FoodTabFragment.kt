/*
 * Displays one tab's food items in a two-column grid, or an error layout when there are none.
 * onCreate reads the tab position, title and item list from the fragment's arguments under the
 * keys "pos", "tab_title" and "foodList_array". onCreateView then inflates the layout and uses
 * that list to choose which view to show, so the arguments must be set before the fragment is
 * created.
 */
package com.belrelia.bang2019.packager_food

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.belrelia.bang2019.R
import com.belrelia.bang2019.packager_food.adapter_package.Adapter_Food_Items
import com.belrelia.bang2019.packager_food.array_package.FoodItem_Array

class FoodTabFragment : Fragment() {

    var tab_title = ""
    var position: Int = 0
    var foodList_Array = ArrayList<FoodItem_Array>()

    lateinit var food_ListView: RecyclerView
    /**
     * Assigned only when the list has items, so reading it after an empty list would throw for an
     * uninitialized lateinit property.
     */
    lateinit var adapter_Food_Items: Adapter_Food_Items
    lateinit var error_lay: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        assert(arguments != null)
        this.position = arguments!!.getInt("pos")
        this.tab_title = arguments!!.getString("tab_title")
        // The list must be stored as a Serializable ArrayList under this key and replaces the
        // empty default list.
        this.foodList_Array = arguments!!.getSerializable("foodList_array") as ArrayList<FoodItem_Array>
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tab_food_fragment, container, false)

        Log.e("FoodTabFragment", "tab_title  ==>" + tab_title)

        error_lay = view.findViewById(R.id.error_lay)
        food_ListView = view.findViewById(R.id.food_ListView)

        // Any item at all shows the grid and hides error_lay, and an empty list does the reverse.
        if (foodList_Array.size > 0) {

            error_lay.visibility = View.GONE
            food_ListView.visibility = View.VISIBLE

            adapter_Food_Items = Adapter_Food_Items(activity, foodList_Array)
            // Items fill rows left to right, so five items take three rows, with one item in the
            // last row.
            food_ListView.layoutManager = GridLayoutManager(activity,2)
            food_ListView.adapter = adapter_Food_Items
            adapter_Food_Items.notifyDataSetChanged()

            adapter_Food_Items.SetOnItemClickListener(object : Adapter_Food_Items.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {

                }
            })
        } else {
            Log.e("Fragment_Sponsors", "country list is empty")
            error_lay.visibility = View.VISIBLE
            food_ListView.visibility = View.GONE
        }
        return view
    }

}
