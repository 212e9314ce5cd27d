/*
 * Base activity that locks every subclass to portrait and applies DensityUtil's custom density in
 * onCreate, before subclasses inflate their layouts.
 */
package com.melvador.kalyan777

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.melvador.kalyan777.utils.DensityUtil

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        DensityUtil.setCustomDensity(this, application)
    }
}
