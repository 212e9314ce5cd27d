/*
 * Bridge object that webactivity registers on the panel chart WebView as "AndroidInterface".
 * The chart page's bridge has no known methods, so the class has its constructor only.
 */
package com.melvador.kalyan777

import android.app.Activity
import android.webkit.WebView

class JavaScriptInterface(webView: WebView, activity: Activity)
