/*
 * Holds the state for a screen that switches between a button menu and a web page. showPlain and
 * showProblem make the web view visible, set its URL and title, and mark the page as open. back()
 * uses that mark to choose between returning to the menu and closing the activity.
 */
package iot.everlong.tws.settings

import android.app.Activity
import android.view.View
import android.webkit.WebSettings
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import iot.everlong.tws.R
import iot.everlong.tws.tool.getString

class PExplainViewModel : ViewModel() {
    companion object{
        private const val EXPLAIN_URL =
            "https://files.vendor.example/ota/other/instructions.html"
        private const val PROBLEM_URL =
            "https://files.vendor.example/ota/other/commonProblem.html"
    }

    val webStatue by lazy { MutableLiveData<Int>() }

    val title by lazy { MutableLiveData<String>() }

    val showUrl by lazy { MutableLiveData<String>() }

    /**
     * Set to 1 while a page is shown and reset to 0 on returning to the menu.
     */
    private var backCount = 0

    fun setWebView(webSettings: WebSettings) {
        with(webSettings) {
            javaScriptEnabled = true
            setSupportMultipleWindows(true)
        }
    }

    fun back(activity: Activity) {
        // When a page is open, back hides it and restores the menu title instead of leaving the
        // screen.
        if (backCount >= 1) {
            webStatue.value = View.GONE
            title.value = getString(R.string.problem_explain_title)
            backCount = 0
        } else {
            activity.finish()
        }
    }

    fun showPlain() {
        showWeb(EXPLAIN_URL,getString(R.string.use_explain))
    }

    fun showProblem() {
        showWeb(PROBLEM_URL,getString(R.string.common_problem))
    }

    /**
     * Sets the web view to visible first, then the URL.
     */
    private fun showWeb(url: String,s: String) {
        webStatue.value = View.VISIBLE
        showUrl.value = url
        backCount = 1
        title.value = s
    }

}
