package com.belrelia.bang2019.package_profile

/**
 * One year offered in the participation dialog. status is "1" when the year is chosen, "0" when not.
 */
class Year_Array(var id: String, var title: String, var status: String)
