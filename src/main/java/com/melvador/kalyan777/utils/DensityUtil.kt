/*
 * Screen adaptation: sets the density so that the screen is 360dp wide, on the application's and
 * the activity's display metrics, keeping the user's font scale.
 */
package com.melvador.kalyan777.utils

import android.app.Activity
import android.app.Application

object DensityUtil {

    fun setCustomDensity(activity: Activity, application: Application) {
        val appMetrics = application.resources.displayMetrics
        val density = appMetrics.widthPixels / 360f
        val scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density)
        val densityDpi = (160 * density).toInt()

        appMetrics.density = density
        appMetrics.scaledDensity = scaledDensity
        appMetrics.densityDpi = densityDpi

        val activityMetrics = activity.resources.displayMetrics
        activityMetrics.density = density
        activityMetrics.scaledDensity = scaledDensity
        activityMetrics.densityDpi = densityDpi
    }
}
