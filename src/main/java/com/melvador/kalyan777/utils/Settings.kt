/*
 * Fetches the app settings (GET /settings/) and stores them in SessionManager, then runs the
 * callback on OkHttp's thread; the callback also runs when the fetch or the reply fails.
 */
package com.melvador.kalyan777.utils

import android.util.Log

import com.melvador.kalyan777.AppContext
import com.melvador.kalyan777.SessionManager
import com.melvador.kalyan777.fetchHttp

import org.json.JSONException
import org.json.JSONObject

object Settings {

    fun fetch(onDone: () -> Unit = {}) {
        fetchHttp.get("/settings/", object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    val data = JSONObject(response ?: "").getJSONObject("data")
                    SessionManager(AppContext.context).setSettings(data)
                } catch (e: JSONException) {
                    Log.e("Settings", "Invalid settings reply", e)
                }
                onDone()
            }

            override fun onError(error: String?) {
                Log.e("Settings", "Settings fetch failed: $error")
                onDone()
            }
        })
    }
}
