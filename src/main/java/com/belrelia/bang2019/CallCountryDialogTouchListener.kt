/*
 * Turns the search field's cursor and touch focus back on whenever the field is touched.
 */
package com.belrelia.bang2019

import android.view.MotionEvent
import android.view.View
import com.rengwuxian.materialedittext.MaterialEditText

class CallCountryDialogTouchListener(val searchEdit:MaterialEditText):View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        searchEdit.setCursorVisible(true)
        searchEdit.setFocusableInTouchMode(true)
        // Returning false leaves the touch unconsumed, so the field still handles it normally.
        return false
    }
}
