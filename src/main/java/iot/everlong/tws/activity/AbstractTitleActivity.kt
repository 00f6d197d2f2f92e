/*
 * Wraps each screen in a title container: the subclass's binding is inflated into the container's
 * content area, and the container root becomes the activity content.
 */
package iot.everlong.tws.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import iot.everlong.tws.databinding.ActivityTitleContainerBinding
import iot.everlong.tws.tool.ViewModifyUtils

/**
 * 带有title界面的Activity布局封装
 */
abstract class AbstractTitleActivity<VB : ViewBinding, VM : ViewModel> :
    AbstractActivity<VB, VM>() {

    protected val titleViewHolder by lazy {
        ActivityTitleContainerBinding.inflate(layoutInflater)
    }

    override fun onCreateViewBinding(): VB {
        // Hands over the content container as parent, so the subclass layout is inflated into it.
        return onCreateViewBinding(titleViewHolder.contentContainer)
    }

    abstract fun onCreateViewBinding(parent: ViewGroup): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate skips setContentView because isFillContentView is false, so the title
        // root is set here.
        setContentView(titleViewHolder.root)
        ViewModifyUtils.setPaddingTop(titleViewHolder.titleView, 45)
    }

    override fun isFillContentView() = false
}
