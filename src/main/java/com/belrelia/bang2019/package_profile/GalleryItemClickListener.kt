/*
 * Handles a tap on a gallery image by asking for confirmation in a dialog that cannot be cancelled
 * by touch or back. On Delete, the item leaves profile.gallery_array and the adapter, and the
 * remaining entries are joined into one comma-separated string. That string is stored in both
 * profile.gallery_st and the shared Activity_Crop.static_gallery_img, then passed to
 * profile.delete_gallery_link. When nothing is left, the gallery list is hidden, the error layout
 * is shown, and an empty string is sent instead.
 */
package com.belrelia.bang2019.package_profile

import android.util.Log
import android.view.View
import com.belrelia.bang2019.package_setting.CustomDialogClass
import imageCropPackage.Activity_Crop

class GalleryItemClickListener(private val profile: Activity_EditProfile,private val adapterGallery: Adapter_User_Images) : Adapter_User_Images.OnItemClickListener {
    override fun onItemClick(view: View, position: Int, img_st: String, status: String, viewPosition: Int) {
        var remaining_images: String = ""

        val cdc = CustomDialogClass(profile, android.R.style.Theme_Translucent)
        cdc.setTitle("Bang!!")
        cdc.setMessage("Do you want to delete this image?")
        cdc.setCanceledOnTouchOutside(false)
        cdc.setCancelable(false)
        cdc.setPositveButton("Delete", View.OnClickListener
        {
            cdc.dismiss()

            // Removal uses viewPosition, not position, so that index must match the array index.
            profile.gallery_array.removeAt(viewPosition)
            adapterGallery.notifyItemRemoved(viewPosition)

            val size = profile.gallery_array.size

            // Example: a list of a and b builds "a,b," here; the substring below cuts it to "a,b".
            for (i in 0 until size) {
                remaining_images += profile.gallery_array[i] + ","
            }

            // Rebinds all remaining rows so the positions they captured at bind time follow the
            // shrunk array.
            adapterGallery.notifyItemRangeChanged(0, profile.gallery_array.size)
            Log.e("Activity_EditProfile", "remaining_images_1 ==> " + profile.gallery_array.size)

            if (remaining_images != "") {
                // drop the trailing comma
                remaining_images = remaining_images.substring(0, remaining_images.length - 1)
                profile.gallery_st = remaining_images

                Activity_Crop.static_gallery_img = remaining_images

                profile.delete_gallery_link(Activity_Crop.static_gallery_img)

                Log.e("Activity_EditProfile", "remaining_images_2 ==> " + Activity_Crop.static_gallery_img)
            } else {
                profile.error_lay.visibility = View.VISIBLE
                profile.gallery_listView.visibility = View.GONE

                Activity_Crop.static_gallery_img = ""
                profile.gallery_st = ""

                profile.delete_gallery_link(Activity_Crop.static_gallery_img)

                Log.e("Activity_EditProfile", "remaining_images_empty ==> " + profile.gallery_array.size)
            }


        })

        cdc.setNegativeButton("Cancel", View.OnClickListener
        {
            cdc.dismiss()
        })

        cdc.show()
    }
}
