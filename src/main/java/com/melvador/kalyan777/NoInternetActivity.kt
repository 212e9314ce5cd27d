/*
 * Keeps a blocking screen up until the device has a validated internet connection, then finishes
 * so the screen below it shows again. It can leave in two ways. The retry button runs a one-time
 * check of the active network. A network callback registered in onCreate finishes the activity
 * once a network with both required capabilities becomes available. The callback is kept in a
 * field so onDestroy can unregister it.
 */
package com.melvador.kalyan777

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class NoInternetActivity : AppCompatActivity() {

    private lateinit var retryBtn: Button
    private lateinit var msg: TextView
    private lateinit var connectivityManager: ConnectivityManager
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_internet)

        retryBtn = findViewById(R.id.btnRetry)
        msg = findViewById(R.id.tvMessage)

        connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // A tap while there is no validated connection does nothing, and the user stays on this
        // screen.
        retryBtn.setOnClickListener {
            if (isInternetAvailable()) returnToApp()
        }

        registerNetworkCallback()
    }

    private fun returnToApp() {
        finish()   // Closes this activity and returns to previous app activity
    }

    // Check internet manually
    private fun isInternetAvailable(): Boolean {

        // No active network, or no capabilities reported for it, counts as offline.
        val network = connectivityManager.activeNetwork ?: return false
        val cap = connectivityManager.getNetworkCapabilities(network) ?: return false

        // VALIDATED means the system has confirmed that the connection reaches the internet, not
        // only that a link exists.
        return cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    // Auto-exit once internet returns
    private fun registerNetworkCallback() {
        // INTERNET and VALIDATED are requested, the same pair that the retry check wants.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()

        val callback = object :
            ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                // Network callbacks arrive off the main thread, so finish is posted to the UI
                // thread.
                runOnUiThread {
                    returnToApp()
                }
            }
        }
        networkCallback = callback
        connectivityManager.registerNetworkCallback(request, callback)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any exception thrown while unregistering is swallowed, so teardown still completes.
            networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        } catch (_: Exception) {}
    }
}
