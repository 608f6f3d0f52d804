/*
 * Records the chosen chapter's id on the activity, looking it up by spinner position in the same
 * chapter_list the adapter was built on.
 */
package com.belrelia.bang2019

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

class ChapterSpinnerItemSelectedListener(val responseListener:ChapterListResponseListener):AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        responseListener.activity.chapter_id =
            responseListener.activity.chapter_list.get(position).id
        Log.e("ActivitySignUp",
            "chapter_name ==> " + responseListener.activity.chapter_list.get(position).city_name
        )
    }

    /**
     * Only shows a toast; chapter_id keeps whatever value it had.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
        Toast.makeText(responseListener.activity,"Please select the city", Toast.LENGTH_SHORT).show()
    }
}
