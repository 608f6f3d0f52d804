/*
 * Click handler that dismisses the given Dialog on any tap, ignoring the view.
 */
package com.belrelia.bang2019.package_profile

import android.app.Dialog
import android.view.View

class YearlistDialogDismissListener(private val dialog:Dialog) : View.OnClickListener{

    override fun onClick(view: View?) {

        dialog.dismiss()

    }

}
