/*
 * Click handler that closes the given CustomDialogClass dialog on any tap, ignoring the view.
 */
package com.belrelia.bang2019.package_profile

import android.view.View
import com.belrelia.bang2019.package_setting.CustomDialogClass

class DeleteGalleryDismissListener(private val alert:CustomDialogClass) : View.OnClickListener{

    override fun onClick(view: View?) {

        alert.dismiss()

    }

}
