/*
 * Session guards the screens call: loginGo sends a logged-out user to LoginActivity, and
 * sessioncheck asks the server (/session-check/) whether the stored session still holds.
 */
package com.melvador.kalyan777

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import org.json.JSONException
import org.json.JSONObject

object GetSession {

    fun loginGo(activity: Activity, context: Context) {
        if (!SessionManager(context).isLoggedIn) {
            context.startActivity(Intent(context, LoginActivity::class.java))
            activity.finish()
        }
    }

    /**
     * A refused session is cleared and the user sent to LoginActivity; an accepted one refreshes
     * the wallet. Without a stored session nothing is asked.
     */
    fun sessioncheck(activity: Activity, context: Context) {
        val sessionManager = SessionManager(context)
        if (!sessionManager.isLoggedIn) return

        val json = JSONObject()
        json.put("username", sessionManager.username)
        json.put("token", sessionManager.token)
        fetchHttp.post("/session-check/", json.toString(), object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    val reply = JSONObject(response ?: "")
                    if (reply.optBoolean("status")) {
                        sessionManager.wallet = reply.optString("wallet")
                    } else {
                        sessionManager.logout()
                        activity.runOnUiThread {
                            context.startActivity(Intent(context, LoginActivity::class.java))
                            activity.finish()
                        }
                    }
                } catch (e: JSONException) {
                    Log.e("GetSession", "Invalid session-check reply", e)
                }
            }

            override fun onError(error: String?) {
                Log.e("GetSession", "Session check failed: $error")
            }
        })
    }
}
