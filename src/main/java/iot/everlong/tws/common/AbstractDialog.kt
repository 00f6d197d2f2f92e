/*
 * Hosts a chain of FragmentView screens in an activity whose window fills the screen. On creation
 * it sets the inflated binding root as content, asks the subclass for the first FragmentView,
 * attaches it with the launching intent's extras and keeps it as the chain head. On destroy it
 * walks from that head and detaches one attached view of the chain.
 */
package iot.everlong.tws.common

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class AbstractDialog<T : ViewBinding> : AppCompatActivity(), ViewHolder<T> {
    override val viewHolder: T by lazy {
        instanceViewBinding(this)
    }

    /**
     * 整个交互弹窗的界面视图
     */
    protected var rootFragmentView: FragmentView? = null

    abstract fun createFragmentView(): FragmentView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading viewHolder here triggers its lazy inflation, so the binding root is already the
        // content view before the first FragmentView is created and attached.
        setContentView(viewHolder.root)
        val fragmentView = createFragmentView()
        fragmentView.attachToParentView(intent.extras)
        rootFragmentView = fragmentView
        setDialogAttrs()
    }

    /**
     * FullScreenDialog弹窗
     */
    private fun setDialogAttrs() {
        // Assigning the changed params back to window.attributes is what makes the window apply
        // the MATCH_PARENT width and height.
        window.attributes = window.attributes.also {
            it?.width = WindowManager.LayoutParams.MATCH_PARENT
            it?.height = WindowManager.LayoutParams.MATCH_PARENT
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseLastUpgradeView(rootFragmentView)
    }

    /**
     * Walks the next-view chain and detaches the first attached view whose successor is missing or
     * not attached; views before it are skipped, and a null or fully detached chain does nothing.
     */
    private fun releaseLastUpgradeView(nextUpgradeView: FragmentView?) {
        if (nextUpgradeView?.isAttach == true && nextUpgradeView.nextUpgradeView?.isAttach == false) {
            nextUpgradeView.detachedFromParentView()
        } else if (nextUpgradeView?.nextUpgradeView != null) {
            releaseLastUpgradeView(nextUpgradeView.nextUpgradeView)
        } else if (nextUpgradeView?.isAttach == true && nextUpgradeView.nextUpgradeView == null) {
            nextUpgradeView.detachedFromParentView()
        }
    }
}
