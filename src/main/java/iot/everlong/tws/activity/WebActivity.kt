/*
 * Shows a screen with a back arrow that finishes the activity and a WebView that loads
 * MyApplication.PrivacyURL. The plain WebViewClient keeps link navigation inside the WebView.
 */
package iot.everlong.tws.activity

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import iot.everlong.tws.MyApplication
import iot.everlong.tws.databinding.ActivityWebBinding
import iot.everlong.tws.tool.StatusBarUtil
import iot.everlong.tws.tool.ViewModifyUtils

/**
 * Shows the privacy policy page.
 */
class WebActivity : AppCompatActivity() {
    private val mViewHolder by lazy { ActivityWebBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this)
        setContentView(mViewHolder.root)
        // With no visibility given, this hides setimg as GONE.
        ViewModifyUtils.setVisibility(mViewHolder.setimg)
        mViewHolder.ivBack.setOnClickListener { finish() }
        mViewHolder.webview.webViewClient = WebViewClient()
        mViewHolder.webview.loadUrl(MyApplication.PrivacyURL)
    }
}
