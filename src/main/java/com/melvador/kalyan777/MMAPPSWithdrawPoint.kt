/*
 * Runs the screen where a user asks to withdraw wallet points and sees a list of past withdrawal
 * requests. onCreate fills labels from the session and the language table and wires the
 * navigation, support and payout-detail buttons. It then starts a GET of the request history that
 * fills the RecyclerView. Submitting checks the typed amount against the session's minimum and
 * maximum, checks that payout details are stored for the chosen method, and checks the current
 * time against the session's open and close hours; only after all of these does it post the
 * request. A terms overlay opened by the checkbox is closed by its accept button or by Back.
 */
package com.melvador.kalyan777

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvador.kalyan777.MMAPPSAdapter.WithdrawAdapter
import com.melvador.kalyan777.model.PaymentResponseData
import com.melvador.kalyan777.utils.LanguageData

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

class MMAPPSWithdrawPoint : BaseActivity() {
    private val sessionManager = SessionManager(AppContext.context)
    /**
     * Terms overlay. onBackPressed reads its visibility to decide whether Back closes the overlay
     * or leaves the screen.
     */
    var withdraws: RelativeLayout? = null
    var card6: LinearLayout? = null
    var textmini: TextView? = null
    var textmax: TextView? = null
    var withdrawoff: TextView? = null
    var remark: String? = null
    var mode: String? = null
    var amm: TextView? = null
    var nnn: TextView? = null


    /**
     * While the overlay is showing, Back only hides it and unchecks the box, so the user stays on
     * this screen. Otherwise the normal back handling runs.
     */
    override fun onBackPressed() {
        withdraws = findViewById<RelativeLayout>(R.id.withdraws)
        val checkBox: CheckBox = findViewById<CheckBox>(R.id.checked)
        if (withdraws!!.visibility == View.VISIBLE) {
            // Unchecking matters because the checkbox listener reacts only to a change to checked.
            // If the box stayed checked, tapping it again could not reopen the overlay.
            checkBox.isChecked = false
            withdraws!!.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_point)
        GetSession.loginGo(this,this)
        val text = findViewById<TextView>(R.id.mtextt)
        val notes = JSONObject(sessionManager.textNotes)

        // The marquee text is set only when the stored notes have a "withdrawal" key.
        // setSelected(true) is what starts a TextView scrolling when its layout gives it marquee
        // ellipsizing.
        if(notes.has("withdrawal")) {
            text.setText(notes.getString("withdrawal")) // Set the string as text
            text.setSelected(true)
        }

        val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        val phnpaytxt = findViewById<TextView>(R.id.phnpaytxt)
        val withtext = findViewById<TextView>(R.id.withtext1)
        val banktxt = findViewById<TextView>(R.id.banktxt)
        val gpaytxt = findViewById<TextView>(R.id.gpaytxt)
        val paytmtxt = findViewById<TextView>(R.id.paytmtxt)
        textmax = findViewById<TextView>(R.id.textmax)
        textmini = findViewById<TextView>(R.id.textmini)
        nnn = findViewById<TextView>(R.id.nnn)
        withdrawoff = findViewById<TextView>(R.id.withdrawoff)
        amm = findViewById<TextView>(R.id.amm)
        val submit = findViewById<AppCompatButton>(R.id.submit)
        val oLanguages = LanguageData.oLanguages
        // Row 0 of oLanguages works as the key row. indexOf finds the English label's column, and
        // the session language, read as a number, picks the row. For example, with language "2"
        // the Submit button shows row 2's entry from the column where row 0 holds "Submit".
        toolbar_title.text = oLanguages[sessionManager.language.toInt()][oLanguages[0].indexOf("Withdraw Points")]
        phnpaytxt.text = oLanguages[sessionManager.language.toInt()][oLanguages[0].indexOf("Phone pay")]
        withtext.text = oLanguages[sessionManager.language.toInt()][oLanguages[0].indexOf("For Withdraw Please Add Bank Details First")]
        banktxt.text = oLanguages[sessionManager.language.toInt()][oLanguages[0].indexOf("BANK")]
        gpaytxt.text = oLanguages[sessionManager.language.toInt()][oLanguages[0].indexOf("Google Pay")]
        submit.text = oLanguages[sessionManager.language.toInt()][oLanguages[0].indexOf("Submit")]
        paytmtxt.text = oLanguages[sessionManager.language.toInt()][oLanguages[0].indexOf("Paytm")]
        // These session limits and hours are shown as text only. The submit handler reads
        // minwithdraw and maxwithdraw again when it checks an amount, so the labels and the check
        // use the same source.
        val minWithdraw = sessionManager.minwithdraw.toString()
        val maxWithdraw = sessionManager.maxwithdraw.toString()
        val withdrawStart = sessionManager.withdrawtimestart.toString()
        val withdrawEnd = sessionManager.withdrawtimeend.toString()
        val withdrawOff = sessionManager.withdraw_off
        textmini!!.text = "Min ₹$minWithdraw"
        textmax!!.text = "Max ₹$maxWithdraw"
        withdrawoff!!.text = withdrawOff
        amm!!.text = withdrawStart
        nnn!!.text = withdrawEnd
        val whatsappHelp = findViewById<ImageView>(R.id.whatsapp_help)
        whatsappHelp.setOnClickListener(View.OnClickListener {
            try {
                val userName = sessionManager.name
                val ucall = sessionManager.ucall
                val message = "Hello, I want support.\n" + "My Name is " + userName + "\n My Number is " + ucall
                // The support number gets a +91 prefix, and the message is URL-encoded. URLEncoder
                // turns spaces into "+" and the newlines into %0A, so the prefilled text arrives
                // intact in the chat link.
                val uri = Uri.parse("https://api.whatsapp.com/send?phone=+91" + sessionManager.whatsapp + "&text=" + URLEncoder.encode(message, "UTF-8"))
                val sendIntent = Intent(Intent.ACTION_VIEW, uri)
                // The intent is pinned to the main WhatsApp package when it is installed, and
                // otherwise to the business package.
                if (isAppInstalled("com.whatsapp", packageManager)) {
                    sendIntent.setPackage("com.whatsapp")
                    startActivity(sendIntent)
                } else {
                    sendIntent.setPackage("com.whatsapp.w4b")
                    startActivity(sendIntent)
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException(e)
            }
        })
        val back = findViewById<RelativeLayout>(R.id.back)
        back.setOnClickListener {
            // API 33 and later go through the back dispatcher. Older versions call onBackPressed
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                onBackPressed()
            }
        }
        withdraws = findViewById<RelativeLayout>(R.id.withdraws)
        val btn_accept = findViewById<Button>(R.id.btn_accept)
        // The accept button hides the overlay but does not uncheck the box. The checkbox listener
        // below sets the same handler again each time the box is checked.
        btn_accept.setOnClickListener(View.OnClickListener { withdraws!!.visibility = View.GONE })
        val point = findViewById<TextView>(R.id.pointss)
        point.text = sessionManager.wallet.toString()
        val paymentSpinner = findViewById<Spinner>(R.id.payment_spinner)
        val paymentOptions = resources.getStringArray(R.array.payment_options).toList()
        // The adapter overrides both the closed view and the drop-down rows so that each shows
        // 16dip text. Both views come from the stock single-TextView layouts, which is why the
        // cast to TextView holds.
        val adapter = object : ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            paymentOptions
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f) // Set text size
                return view
            }
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent) as TextView
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f) // Set text size
                return view
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        paymentSpinner.adapter = adapter
        val b1 = findViewById<RelativeLayout>(R.id.b1)
        b1.setOnClickListener(View.OnClickListener {
            val i: Intent = Intent(this@MMAPPSWithdrawPoint, BiddActivity::class.java)
            // CLEAR_TOP reuses an existing instance of the target lower in the task and finishes
            // the activities above it, this one included. Without it, repeated taps would stack
            // duplicate screens.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        })
        val b3 = findViewById<RelativeLayout>(R.id.b3)
        b3.setOnClickListener(View.OnClickListener {
            val i: Intent = Intent(this@MMAPPSWithdrawPoint, FundActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        })
        val b4 = findViewById<RelativeLayout>(R.id.b4)
        b4.setOnClickListener {
            val whatsappData = sessionManager.whatsapp
            // The check happens before any intent is built, so a missing number gives a toast
            // instead of a broken wa.me link.
            if (whatsappData.isNullOrEmpty()) {
                Toast.makeText(this@MMAPPSWithdrawPoint, "No data found to redirect to WhatsApp.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val intent = Intent(Intent.ACTION_VIEW)
            try {
                // A wa.me link with the stored number is sent straight to the WhatsApp package.
                // Any failure to start it is caught and shown as a toast.
                intent.data = Uri.parse("https://wa.me/$whatsappData")
                intent.setPackage("com.whatsapp")
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@MMAPPSWithdrawPoint, "WhatsApp is not installed or data is invalid.", Toast.LENGTH_SHORT).show()
            }
        }
        val b2 = findViewById<RelativeLayout>(R.id.b2)
        b2.setOnClickListener(View.OnClickListener {
            val i: Intent = Intent(this@MMAPPSWithdrawPoint, PassbookActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        })
        val home = findViewById<CardView>(R.id.homme)
        home.setOnClickListener(View.OnClickListener {
            val i: Intent = Intent(this@MMAPPSWithdrawPoint, MainActivity::class.java)
            // SINGLE_TOP together with CLEAR_TOP lets an existing MainActivity on top receive the
            // intent instead of being finished and recreated.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(i)
        })
        val progress = findViewById<RelativeLayout>(R.id.progress)
        val token = sessionManager.token
        val username = sessionManager.username
        val with = findViewById<TextView>(R.id.with)
        val wbal = sessionManager.wallet.toString()

        // The terms text is rendered as HTML only when some is stored. Otherwise tv_content keeps
        // its layout text.
        if (!TextUtils.isEmpty(sessionManager.wterm)) {
            val wterms = findViewById<TextView>(R.id.tv_content)
            wterms.text = Html.fromHtml(sessionManager.wterm)
        }

        // The balance is read once, at creation. It refreshes when a successful submit recreates
        // this activity.
        with.text = "You can withdraw only $wbal"
        val card5 = findViewById<LinearLayout>(R.id.card5)
        card5.setOnClickListener(View.OnClickListener { addPaytm() })
        card6 = findViewById<LinearLayout>(R.id.card6)
        card6!!.setOnClickListener(View.OnClickListener { addPhonePe() })
        val card7 = findViewById<LinearLayout>(R.id.card7)
        card7.setOnClickListener(View.OnClickListener { addGooglePay() })
        val card8 = findViewById<LinearLayout>(R.id.card8)
        card8.setOnClickListener(View.OnClickListener { addBankDetails() })
        val checkBox = findViewById<CheckBox>(R.id.checked)
        val withdraws = findViewById<RelativeLayout>(R.id.withdraws)
        // Only a change to checked shows the overlay. Unchecking the box leaves the overlay as it
        // is.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                withdraws.visibility = View.VISIBLE
                val btn_accept = findViewById<Button>(R.id.btn_accept)
                btn_accept.setOnClickListener(View.OnClickListener { withdraws.visibility = View.GONE })
            }
        }
        val amountInput = findViewById<EditText>(R.id.name)
        submit.setOnClickListener(View.OnClickListener {
            val amount = amountInput.text.toString()
            // The field is cleared before any check runs, so a rejected amount has to be typed
            // again.
            amountInput.setText("")
            // The progress view is shown first, and every early return below hides it again before
            // leaving.
            progress.visibility = View.VISIBLE
            if (amount.isEmpty()) {
                Toast.makeText(this@MMAPPSWithdrawPoint, "Fill Points", Toast.LENGTH_SHORT).show()
                progress.visibility = View.GONE
                return@OnClickListener
            }
            val minPoints = sessionManager.minwithdraw
            val maxPoints = sessionManager.maxwithdraw
            // The bounds are inclusive. With a minimum of 500 and a maximum of 10000, typing 500
            // or 10000 passes, while 499.5 or 10001 is rejected with a toast.
            if (amount.toDouble() < minPoints) {
                Toast.makeText(this@MMAPPSWithdrawPoint, "Minimum Point Withdraw is $minPoints Rs", Toast.LENGTH_SHORT).show()
                progress.visibility = View.GONE
                return@OnClickListener
            }
            if (amount.toDouble() > maxPoints) {
                Toast.makeText(this@MMAPPSWithdrawPoint, "Maximum Point Withdraw is $maxPoints Rs", Toast.LENGTH_SHORT).show()
                progress.visibility = View.GONE
                return@OnClickListener
            }
            remark = ""
            mode = ""
            // Each branch compares the spinner text with a fixed string, so those strings have to
            // match the entries in R.array.payment_options. An entry that matches none of them
            // skips the stored-details check and is sent as it is.
            if (paymentSpinner.selectedItem.toString() == "Select Method") {
                Toast.makeText(this@MMAPPSWithdrawPoint, "Select Method", Toast.LENGTH_SHORT).show()
                progress.visibility = View.GONE
                return@OnClickListener
            }
            if (paymentSpinner.selectedItem.toString() == "Google Pay") {
                remark = "Google"
                mode = "Google Pay"
                // If no payout details are stored for the chosen method, the matching add screen
                // opens instead of submitting. Google Pay goes to addGooglePay, PhonePe to
                // addPhonePe, Paytm to addPaytm and Bank to addBankDetails.
                if (TextUtils.isEmpty(sessionManager.gpay)) {
                    addGooglePay()
                    progress.visibility = View.GONE
                    return@OnClickListener
                }
            }
            if (paymentSpinner.selectedItem.toString() == "PhonePe") {
                remark = "PhonePe"
                mode = "PhonePe"
                if (TextUtils.isEmpty(sessionManager.phonepe)) {
                    addPhonePe()
                    progress.visibility = View.GONE
                    return@OnClickListener
                }
            }
            if (paymentSpinner.selectedItem.toString() == "Paytm") {
                remark = "Paytm"
                mode = "Paytm"
                if (TextUtils.isEmpty(sessionManager.paytm)) {
                    addPaytm()
                    progress.visibility = View.GONE
                    return@OnClickListener
                }
            }
            if (paymentSpinner.selectedItem.toString() == "Bank") {
                mode = "Bank Account"
                if (TextUtils.isEmpty(sessionManager.bankname)) {
                    addBankDetails()
                    progress.visibility = View.GONE
                    return@OnClickListener
                }
            }
            // wopen and wclose come from the session as hour:minute strings, the same format the
            // parser below expects.
            val wopen = sessionManager.wopen
            val wclose = sessionManager.wclose
            try {
                // All three times are parsed with the same HH:mm pattern, so each falls on the
                // same epoch day. The comparison below therefore checks only the time of day.
                val parser = SimpleDateFormat("HH:mm")
                val openTime = parser.parse(wopen)
                val closeTime = parser.parse(wclose)
                val rightNow = Calendar.getInstance()
                val hour = rightNow[Calendar.HOUR_OF_DAY].toString()
                val minute = rightNow[Calendar.MINUTE].toString()
                val userDate = parser.parse("$hour:$minute")
                // Both ends of the window are exclusive. With wopen 10:00 and wclose 18:00, a
                // request at 10:00 or 18:00 is refused, while one at 10:01 or 17:59 goes ahead.
                if (userDate.after(openTime) && userDate.before(closeTime)) {
                    progress.visibility = View.VISIBLE
                    try {
                        val jsonObject = JSONObject().apply {
                            put("token", token)
                            put("username", username)
                            put("amount", amount)
                            // The method sent is the spinner text in lower case. For example,
                            // "Google Pay" goes out as "google pay" and "Bank" as "bank".
                            put("method", paymentSpinner.selectedItem.toString().lowercase())
                        }

                        val jsonData = jsonObject.toString()

                        // Each UI change in these callbacks goes through runOnUiThread, so it runs
                        // on the main thread whichever thread delivers the response.
                        fetchHttp.post(
                            "/withdrawal-request/",
                            jsonData,
                            object : fetchHttp.HttpCallback {
                                override fun onSuccess(response: String?) {
                                    try {
                                        // A null response becomes an empty string, which
                                        // JSONObject rejects with JSONException. That case ends in
                                        // the "Invalid server response" toast below.
                                        val json = JSONObject(response ?: "")
                                        val status = json.optString("status")
                                        val message = json.optString("message")

                                        Log.d("Withdrawal", json.toString())

                                        runOnUiThread {
                                            // Only the status "notice" counts as accepted. Any
                                            // other status shows the server's message with an
                                            // "Error:" prefix.
                                            if (status == "notice") {
                                                Toast.makeText(
                                                    this@MMAPPSWithdrawPoint,
                                                    "Withdrawal submitted",
                                                    Toast.LENGTH_SHORT
                                                ).show()

                                                // This activity restarts itself with CLEAR_TOP.
                                                // Because SINGLE_TOP is not set, the current
                                                // instance is finished and a new one is created, so
                                                // the balance and the history list load fresh.
                                                val i = Intent(
                                                    this@MMAPPSWithdrawPoint,
                                                    MMAPPSWithdrawPoint::class.java
                                                ).apply {
                                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                }
                                                startActivity(i)
                                            } else {
                                                progress.visibility = View.GONE
                                                Toast.makeText(
                                                    this@MMAPPSWithdrawPoint,
                                                    "Error: $message",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }

                                    } catch (e: JSONException) {
                                        Log.e("WITHDRAW", "Response parse error", e)
                                        runOnUiThread {
                                            progress.visibility = View.GONE
                                            Toast.makeText(
                                                this@MMAPPSWithdrawPoint,
                                                "Invalid server response",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                }

                                override fun onError(error: String?) {
                                    Log.e("WITHDRAW", "Request failed: $error")
                                    runOnUiThread {
                                        progress.visibility = View.GONE
                                        Toast.makeText(
                                            this@MMAPPSWithdrawPoint,
                                            "Network error",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        )
                    } catch (e: Exception) {
                        // This catch covers failures while building the JSON or starting the post.
                        // It only hides the progress view and logs; no toast is shown.
                        runOnUiThread { progress.visibility = View.GONE }
                        Log.e("WITHDRAW", "Error creating request JSON", e)
                    }
                } else {
                    // Outside the window the user sees the raw wopen and wclose strings from the
                    // session.
                    progress.visibility = View.GONE
                    Toast.makeText(
                        this@MMAPPSWithdrawPoint,
                        "Withdraw Will be possible from $wopen to this $wclose time",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e1: ParseException) {
                // A ParseException means wopen or wclose could not be read as HH:mm. The request
                // is then dropped, and the only sign is the hidden progress view and a debug log.
                progress.visibility = View.GONE
                Log.d("Error", "Process Error")
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val mLayoutManager = LinearLayoutManager(this)
          mLayoutManager.orientation =
               LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = mLayoutManager
            // The progress view stays visible until the history request ends with either a result
            // or an error.
            progress.visibility = View.VISIBLE

            // The history load is independent of the submit flow. It runs once per creation of
            // this activity, which includes the restart after a successful submit.
            fetchHttp.get(
                "/withdrawals/",
                object : fetchHttp.HttpCallback{
                    override fun onSuccess(response: String?) {
                        runOnUiThread {
                            // A null response becomes "{}". Its missing status key then makes
                            // getString throw, and the catch below hides the progress view.
                            val safeResponse = response ?: "{}"
                            try {
                                val json = JSONObject(safeResponse)
                                // Rows are listed only when the status is "success". Any other
                                // status leaves the list empty and just hides the progress view.
                                if (json.getString("status") == "success") {
                                    // The rows sit under value.rows. A missing value object makes
                                    // this line throw inside the try, which ends in the catch
                                    // below.
                                    val dataArray = json.optJSONObject("value").getJSONArray("rows")

                                    val dataList = mutableListOf<PaymentResponseData>()

                                    if (dataArray != null) {
                                        for (i in 0 until dataArray.length()) {
                                            val obj = dataArray.getJSONObject(i)

                                            // Absent fields fall back to defaults. remark and time
                                            // become an empty string, type becomes "withdraw",
                                            // method becomes "bank", and bamount and aamount
                                            // become "0". amount, created_date and status use
                                            // optString's own empty default.
                                            val paymentData = PaymentResponseData(
                                                amount = obj.optString("amount"),
                                                remark = obj.optString("remark", ""),
                                                created_date = obj.optString("created_date"),
                                                time = obj.optString("time", ""),
                                                type = obj.optString("type", "withdraw"),
                                                status = obj.optString("status"),
                                                method = obj.optString("method", "bank"),
                                                bamount = obj.optString("bamount", "0"),
                                                aamount = obj.optString("aamount", "0")
                                            )

                                            dataList.add(paymentData)
                                        }
                                    }

                                    // A fresh adapter is built from the whole list on each load,
                                    // so no earlier rows carry over.
                                    val mAdapter = WithdrawAdapter(baseContext, dataList)
                                    recyclerView.adapter = mAdapter

                                    mAdapter.notifyDataSetChanged()

                                    // setHasFixedSize tells the RecyclerView that item changes do
                                    // not alter its own size, so it can skip some layout passes.
                                    recyclerView.setHasFixedSize(true)

                                    recyclerView.itemAnimator = DefaultItemAnimator()
                                }

                                progress.visibility = View.GONE

                            } catch (e: Exception) {
                                e.printStackTrace()
                                progress.visibility = View.GONE
                            }
                        }
                    }

                    override fun onError(error: String?) {
                        runOnUiThread {
                            progress.visibility = View.GONE
                        }
                    }
                }
            )
    }

    /**
     * Opens the bank-details screen. It is reached from the bank card and also from submit when no
     * bank name is stored.
     */
    fun addBankDetails() {
        val i: Intent = Intent(this@MMAPPSWithdrawPoint, MMAPPSBank::class.java)
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
    }

    /**
     * appid "3" with the Google Pay title. addPaytm uses "1" for Paytm and addPhonePe uses "2"
     * for PhonePe.
     */
    fun addGooglePay() {
        val i: Intent = Intent(this@MMAPPSWithdrawPoint, MMAPPSPaymentPage::class.java)
        i.putExtra("nameapp", "Add Google Pay")
        i.putExtra("appid", "3")
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
    }

    fun addPaytm() {
        val i: Intent = Intent(this@MMAPPSWithdrawPoint, MMAPPSPaymentPage::class.java)
        i.putExtra("nameapp", "Add Paytm")
        i.putExtra("appid", "1")
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
    }

    fun addPhonePe() {
        val i: Intent = Intent(this@MMAPPSWithdrawPoint, MMAPPSPaymentPage::class.java)
        i.putExtra("nameapp", "Add Phonepe")
        i.putExtra("appid", "2")
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException. The exception is caught here, so it does not pass out to the caller.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun isAppInstalled(packageName: String, packageManager: PackageManager): Boolean {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }
}
