/*
 * Keeps the application Context in a static field, assigned once when the Application is created.
 */
package com.melvador.kalyan777

import android.app.Application
import android.content.Context

class AppContext: Application() {
    companion object{
        lateinit var context: Context
            private set
        @JvmName("getAppContext") fun getContext(): Context = context
    }
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
