/*
 * Click listener that dismisses the dialog it was built with; it serves as the advertisement error
 * dialog's button.
 */
package com.belrelia.bang2019.package_resources

import android.view.View

import com.belrelia.bang2019.package_setting.CustomDialogClass

class AdvertisementCloseListener( private val alert: CustomDialogClass) : View.OnClickListener {

    override fun onClick(v: View) {
        alert.dismiss()
    }
}
