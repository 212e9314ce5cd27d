/*
 * Shows the splash logo animation and, once it ends, moves the user on after a fixed delay.
 * GetSession.loginGo and Settings.fetch run during creation. When the animation ends,
 * GetSession.sessioncheck is called and SessionManager.isLoggedIn picks MainActivity or
 * LoginActivity. Either screen starts 2000 ms later and the splash is finished.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.melvador.kalyan777.utils.Settings

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash)
        GetSession.loginGo(this@SplashActivity,this@SplashActivity)
        val logoImage = findViewById<ImageView>(R.id.imageLogo)
        Settings.fetch()

        val animation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_spin)
        logoImage.startAnimation(animation)

        // Listen for animation end
        animation.setAnimationListener(object : Animation.AnimationListener {


            override fun onAnimationStart(animation: Animation) {}


            override fun onAnimationEnd(animation: Animation) {
                // A new SessionManager is built on the application context here. Its login flag is
                // read only after sessioncheck has been called.
                val session = SessionManager(AppContext.getContext())

                GetSession.sessioncheck(this@SplashActivity, this@SplashActivity)

                if (session.isLoggedIn) {
                // Both branches wait the same 2000 ms on the main looper after the animation, then
                // finish this activity so Back does not return to the splash.
                Handler(Looper.getMainLooper()).postDelayed({
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish() }, 2000)
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish() }, 2000)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })


    }
}
