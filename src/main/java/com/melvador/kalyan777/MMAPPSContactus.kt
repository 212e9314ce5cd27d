/*
 * Contact screen that shows the call and WhatsApp numbers stored in SessionManager under localized
 * labels, with icons that act on those numbers. The two call icons start a direct ACTION_CALL only
 * when CALL_PHONE is already granted, and otherwise ask for it. The first icon sends the user to
 * the app's settings page when Android says a rationale should be shown. The WhatsApp icon builds
 * a web link from the stored number and opens it with ACTION_VIEW, and the chat text opens
 * MMAPPSSupport. Each tap reads the numbers fresh from the session.
 */
package com.melvador.kalyan777

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.melvador.kalyan777.utils.LanguageData
import java.net.URLEncoder

class MMAPPSContactus : BaseActivity() {

    /**
     * Built from the application-wide context. It supplies the language index and every number
     * shown or dialed here.
     */
    private val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)

        GetSession.loginGo(this, this)

        val mnobiletxt = findViewById<TextView>(R.id.mnobiletxt)
        val contactusstext = findViewById<TextView>(R.id.contactusstext)
        val contactusstext2 = findViewById<TextView>(R.id.contactusstext2)
        val whatsapptext = findViewById<TextView>(R.id.whatsapptext)

        // Labels are looked up by their English text in the first language row
        whatsapptext.text =
            LanguageData.oLanguages[sessionManager.getLanguage().toInt()][LanguageData.oLanguages[0].indexOf("Whatsapp")]
        // Both contact headings use the same "Contact Us" key.
        contactusstext2.text =
            LanguageData.oLanguages[sessionManager.getLanguage().toInt()][LanguageData.oLanguages[0].indexOf("Contact Us")]
        contactusstext.text =
            LanguageData.oLanguages[sessionManager.getLanguage().toInt()][LanguageData.oLanguages[0].indexOf("Contact Us")]
        mnobiletxt.text =
            LanguageData.oLanguages[sessionManager.getLanguage().toInt()][LanguageData.oLanguages[0].indexOf("Mobile No.")]

        findViewById<RelativeLayout>(R.id.back).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                onBackPressed()
            }
        }

        val call = findViewById<TextView>(R.id.call)
        val call2 = findViewById<TextView>(R.id.call2)
        val email = findViewById<TextView>(R.id.email)
        val whatsapp = findViewById<TextView>(R.id.whatsapp)
        // Both call fields show the same stored number.
        call.text = sessionManager.getCall()
        call2.text = sessionManager.getCall()
        email.text = ""
        whatsapp.text = sessionManager.getWhatsapp()

        findViewById<TextView>(R.id.chat).setOnClickListener {
            startActivity(Intent(this, MMAPPSSupport::class.java))
        }

        // Does nothing when no call number is stored.
        findViewById<ImageView>(R.id.img1).setOnClickListener {
            if (!sessionManager.getCall().isNullOrEmpty()) {
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:" + sessionManager.getCall())

                // Checks the runtime permission that ACTION_CALL needs before the dialer intent is
                // started.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED
                ) {

                    // When a rationale should be shown, the user gets a toast and the app's system
                    // settings page instead of a new prompt. The call is not placed in this
                    // branch, so a later tap with permission granted is needed.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(this, "Enable CALL permission from App Settings", Toast.LENGTH_LONG).show()

                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", packageName, null)
                        )
                        // NEW_TASK opens the settings screen as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } else {
                        // Request code 1 is the same one used by the second call icon.
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 1)
                    }
                } else {
                    startActivity(callIntent)
                }
            }
        }

        findViewById<ImageView>(R.id.img2).setOnClickListener {
            if (!sessionManager.getCall().isNullOrEmpty()) {
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:" + sessionManager.getCall())

                // Unlike img1, this path skips the rationale check and always asks again through
                // the Activity's own requestPermissions.
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent)
                } else {
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1)
                }
            }
        }

        findViewById<ImageView>(R.id.img3).setOnClickListener {
            if (!TextUtils.isEmpty("")) {
                val emailIntent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "", null)
                )
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + R.string.app_name)
                startActivity(Intent.createChooser(emailIntent, null))
            }
        }

        findViewById<ImageView>(R.id.img4).setOnClickListener {
            // The number is trimmed first, so a value that is blank after trimming hits the toast
            // below and stops.
            val whatsapp = sessionManager.getWhatsapp()?.trim()

            if (whatsapp.isNullOrEmpty()) {
                Toast.makeText(this, "WhatsApp number not available", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Removing "+" leaves only the digits, and a fixed prefix is placed before them in the
            // link. For example, " +9876543210 " trims to "+9876543210" and becomes "9876543210".
            // The text parameter is the encoded empty message.
            val phone = whatsapp.replace("+", "")
            val message = ""

            // Any exception while parsing or starting the view intent, such as no app able to
            // handle it, is shown as a toast instead of a crash.
            try {
                val uri = Uri.parse(
                    "https://wa.me/91$phone?text=" + URLEncoder.encode(message, "UTF-8")
                )

                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)

            } catch (e: Exception) {
                Toast.makeText(this, "WhatsApp not available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns true when getPackageInfo finds the package, and false when it throws
     * NameNotFoundException, which is caught here.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun isAppInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
