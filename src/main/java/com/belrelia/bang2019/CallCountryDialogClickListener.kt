/*
 * Opens the country dialog's search mode on a click: it shows the search bar and back control,
 * hides the cancel control and address toolbar, then focuses the search field and raises the soft
 * keyboard.
 */
package com.belrelia.bang2019

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.rengwuxian.materialedittext.MaterialEditText

class CallCountryDialogClickListener(val activity:ActivitySignUp, val editSearchLay:LinearLayout, val backLay2:LinearLayout, val cancelLay:LinearLayout, val toolAddressClick:LinearLayout, val searchEdit:MaterialEditText):View.OnClickListener {
    override fun onClick(view: View?) {
        editSearchLay.visibility=View.VISIBLE
        backLay2.visibility=View.VISIBLE
        cancelLay.visibility=View.GONE
        toolAddressClick.visibility=View.GONE
        searchEdit.setCursorVisible(true)
        searchEdit.setFocusableInTouchMode(true)
        searchEdit.requestFocus()
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, not only while the
        // field holds focus.
        val imm:InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchEdit,InputMethodManager.SHOW_FORCED)
    }
}
