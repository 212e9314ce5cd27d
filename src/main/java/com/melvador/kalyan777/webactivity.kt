package com.melvador.kalyan777

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.GridLayout
import android.widget.RelativeLayout
import android.widget.Toast

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class webactivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webactivity)

        Log.d("DebugLog", "Activity started")

        // Initialize progress overlay and loader grid
        val progressBar: RelativeLayout = findViewById(R.id.progress)
        val gridLayout: GridLayout = findViewById(R.id.loaderGrid)

        // Loader animation logic
        val childCount: Int = gridLayout.childCount
        val handler = Handler()
        // Every 300 ms the runnable sets all cells to the base color, paints the cell at index
        // with the highlight color and advances index modulo childCount. With 4 children the
        // highlight moves 0, 1, 2, 3, 0. It reposts itself each time, so the single post below
        // starts a cycle that ends when the screen is destroyed.
        val runnable: Runnable = object : Runnable {
            var index: Int = 0

            override fun run() {
                for (i in 0..<childCount) {
                    gridLayout.getChildAt(i).setBackgroundColor(Color.parseColor("#D3D3D3"))
                }
                gridLayout.getChildAt(index).setBackgroundColor(Color.parseColor("#F9AF29"))
                index = (index + 1) % childCount
                if (!isDestroyed) handler.postDelayed(this, 300)
            }
        }
        handler.post(runnable)

        // WebView setup
        val webView: WebView = findViewById(R.id.webVieww)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val webSettings: WebSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.setSupportZoom(true)
        webSettings.setDefaultTextEncodingName("utf-8")
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)

        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                val url: String = request.getUrl().toString()
                if (url.startsWith("upi://")) {
                    try {
                        val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(applicationContext, "UPI app not installed", Toast.LENGTH_SHORT).show()
                    }
                    return true
                }
                return false
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Hiding the WebView while loading keeps the unstyled page out of sight until
                // onPageFinished has injected the script and made the view visible again.
                webView.visibility = View.INVISIBLE
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String) {
                progressBar.visibility = View.GONE

                // Adjust the viewport and hide the page header and footer
                val script =
                    """(function() {
    var meta = document.querySelector('meta[name="viewport"]');
    if (meta) meta.setAttribute('content', 'width=device-width, initial-scale=0.99');
    var header = document.querySelector('header');
    if (header) header.style.display = 'none';
    
    var footer = document.querySelector('footer');
    if (footer) footer.style.display = 'none';
    document.body.style.setProperty('width', 'calc(100vw - 5px)', 'important');
    document.body.style.setProperty('margin', '0 auto', 'important');
    document.body.style.setProperty('overflow-x', 'hidden', 'important');
})();"""
                // The script runs asynchronously and the null callback discards its result, so the
                // view is revealed without waiting for the script to finish.
                view!!.evaluateJavascript(script, null)

                Log.d("DebugLog", "Page loaded successfully: $url")
                webView.visibility = View.VISIBLE
            }

            // Hides the overlay and tells the user with a toast. The error description is only
            // written to the log.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
                Toast.makeText(this@webactivity, "Failed to load page. Please try again.", Toast.LENGTH_SHORT).show()
                progressBar.visibility = View.GONE
                Log.e("ErrorLog", "Error loading page: $description")
            }
        })

        webView.setWebChromeClient(object : WebChromeClient() {
            // Showing the message as a toast and calling result.confirm() before returning true
            // marks the alert as handled. No dialog appears and the page script continues.
            override fun onJsAlert(view: WebView?, url: String, message: String, result: JsResult): Boolean {
                Toast.makeText(this@webactivity, message, Toast.LENGTH_SHORT).show()
                result.confirm()
                return true
            }
        })

        // JavaScript Interface
        val jsInterface: JavaScriptInterface = JavaScriptInterface(webView, this)
        // Page scripts reach jsInterface through the global name AndroidInterface. It is
        // registered before loadUrl so the first page already has it.
        webView.addJavascriptInterface(jsInterface, "AndroidInterface")

        // Load URL
        if (intent.getStringExtra("gamename").isNullOrEmpty()) return
        try {
            val gameName: String? = intent.getStringExtra("gamename")
            // The name is encoded with URLEncoder, and its "+" for a space becomes the path's
            // "%20": "Day Night" yields .../pana/Day%20Night.
            val fullUrl: String = "https://charts.example/chart/pana/" +
                    URLEncoder.encode(gameName, StandardCharsets.UTF_8.toString()).replace("+", "%20")
            webView.loadUrl(fullUrl)
            Log.d("DebugLog", "Loading URL: $fullUrl")
        } catch (e: Exception) {
            Log.e("ErrorLog", "Error loading URL: " + e.message)
        }
    }
}
