/*
 * Carries coordinates and place names as text, filled by LocationUtils.
 */
package com.rennerio.frame.utils

data class LocationBean(var lat: String? = "",
                        var lng: String? = "",
                        var city: String? = "") {
    var province: String = ""
    var street: String = ""
}
