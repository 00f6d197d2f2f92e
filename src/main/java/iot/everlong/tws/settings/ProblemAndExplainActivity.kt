/*
 * A screen that shows two buttons, each opening a web page in a WebView, bound to
 * PExplainViewModel through LiveData. webStatue sets the WebView's visibility and hides the
 * problem button while a page is shown. showUrl loads each new URL. The title-bar back button and
 * the system back key both go through back(), so the first press from a page returns to the menu.
 */
package iot.everlong.tws.settings

import android.view.View
import android.view.ViewGroup
import iot.everlong.tws.R
import iot.everlong.tws.activity.AbstractTitleActivity
import iot.everlong.tws.databinding.ActivityProblemExplainBinding
import android.os.Bundle

class ProblemAndExplainActivity :
    AbstractTitleActivity<ActivityProblemExplainBinding, PExplainViewModel>() {
    override fun onCreateViewBinding(parent: ViewGroup): ActivityProblemExplainBinding {
        return ActivityProblemExplainBinding.inflate(layoutInflater, parent, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the menu title here. The observer below delivers it to the title view once the
        // activity starts.
        viewModel.title.value = getString(R.string.problem_explain_title)
        viewModel.title.observe(this) {
            titleViewHolder.titleView.setTitle(it ?: "")
        }
        viewModel.webStatue.observe(this) {
            viewHolder.contentWebV.visibility = it
            // Only the problem button is toggled, and the explain button stays visible.
            viewHolder.problemBtn.visibility = if (it == View.VISIBLE) View.GONE else View.VISIBLE
        }
        viewModel.showUrl.observe(this) {
            viewHolder.contentWebV.loadUrl(it)
        }
        viewHolder.explainBtn.setOnClickListener {
            viewModel.showPlain()
        }
        viewHolder.problemBtn.setOnClickListener {
            viewModel.showProblem()
        }
        titleViewHolder.titleView.setBackBtnClickListener {
            viewModel.back(this)
        }
    }

    /**
     * This does not call super, so the activity closes only when back() calls finish.
     */
    override fun onBackPressed() {
        viewModel.back(this)
    }

    override fun getViewModelClass(): Class<PExplainViewModel> {
        return PExplainViewModel::class.java
    }
}
