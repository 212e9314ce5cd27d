/*
 * Runs the launch screen: creates the notification channel, waits for Settings.fetch to finish,
 * then animates the logo and text and routes to the next activity. The settings callback hops to
 * the main thread and starts the animations only while the activity is still alive. A delayed
 * main-thread post opens the next screen 2600 ms after the animations start, again only if the
 * activity is not finishing. The SessionManager is created lazily, on the first call to
 * goNextScreen.
 */
package com.melvador.kalyan777

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.melvador.kalyan777.utils.Settings

class MMAPPSSplash : BaseActivity() {

    private val sessionManager: SessionManager by lazy {
        SessionManager(AppContext.context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setupNotificationChannel()

        // Start the settings fetch
        Settings.fetch {
            // Settings are loaded, start the splash animations
            // runOnUiThread ensures the animations run on the main thread
            runOnUiThread {
                // The fetch may complete after the user has left the screen, so the views are not
                // touched once the activity is finishing or destroyed.
                if (!isFinishing && !isDestroyed) {
                    startModernSplashAnimations()
                }
            }
        }

    }

    private fun startModernSplashAnimations() {
        val cardLogo     = findViewById<CardView>(R.id.cardLogo)
        val tvBrandName  = findViewById<TextView>(R.id.tvBrandName)
        val tvTagline    = findViewById<TextView>(R.id.tvTagline)
        val tvBadge      = findViewById<TextView>(R.id.tvBadge)
        val loadingLayout = findViewById<View>(R.id.loadingLayout)
        val tvFooter     = findViewById<TextView>(R.id.tvFooter)

        // Thodi si safety: Agar koi view null hai to crash na ho, isliye listOfNotNull use karein
        val views = listOfNotNull(tvBrandName, tvTagline, tvBadge, loadingLayout, tvFooter)

        // Initial state
        cardLogo?.apply {
            alpha = 0f
            scaleX = 0.6f
            scaleY = 0.6f
        }
        // Each text view starts invisible and 40 pixels lower, then rises into place.
        views.forEach { it.alpha = 0f; it.translationY = 40f }

        // Card Logo animation
        cardLogo?.animate()
            ?.alpha(1f)
            ?.scaleX(1f)
            ?.scaleY(1f)
            ?.setDuration(700)
            ?.setInterpolator(OvershootInterpolator(1.4f))
            ?.start()

        // Text views stagger animation
        views.forEachIndexed { index, view ->
            view.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay((index * 120L) + 300L)
                .setDuration(500)
                .setInterpolator(OvershootInterpolator(1.0f))
                .start()
        }

        // Sab ready hone ke baad Next Screen par jana
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing && !isDestroyed) {
                goNextScreen()
            }
        }, 2600L)
    }

    private fun setupNotificationChannel() {
        // Notification channels exist only from Android 8.0, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "ssara111",
                "High Priority Notifications",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "This channel is used for high-priority notifications."
                setShowBadge(true)
                enableLights(true)
                lightColor = Color.WHITE
                enableVibration(true)
                vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            }
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    private fun goNextScreen() {
        // Not logged in with a stored user id opens LoginActivity, not logged in without one opens
        // Translate, and a logged-in session opens MainActivity.
        if (!sessionManager.isLoggedIn()) {
            if (sessionManager.getUserId().isNotEmpty()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                startActivity(Intent(this, Translate::class.java))
            }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Finishing the splash screen removes it from the back stack, so back from the next screen
        // does not return here.
        finish()
    }



}
