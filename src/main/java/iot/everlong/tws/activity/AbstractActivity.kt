/*
 * Base activity that sets up the status bar and then, unless the subclass opts out, uses the
 * subclass's view binding as the content view. The view model comes lazily from the class the
 * subclass supplies, and permission results go to a shared handler after the framework call.
 */
package iot.everlong.tws.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import iot.everlong.tws.tool.StatusBarUtil
import iot.everlong.tws.tool.grantPermissionResultHandle

/**
 * 通过抽象方法获取到了界面View后将其设置为当前界面内容
 */
abstract class AbstractActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    /**
     * Built on first access by onCreateViewBinding; onCreate reads it only when isFillContentView
     * is true, so subclasses that opt out decide when it is built.
     */
    val viewHolder by lazy { onCreateViewBinding() }

    /**
     * Scoped to this activity, so it survives configuration changes. The class comes from
     * getViewModelClass.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(getViewModelClass())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //适配沉浸式状态栏
        StatusBarUtil.setStatusBar(this)

        //Activity内容填充到 android.R.id.content 中
        if (isFillContentView()) {
            setContentView(viewHolder.root)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes only the request code and results to the shared handler, not the permission
        // names.
        grantPermissionResultHandle(requestCode, grantResults)
    }

    /**
     * Subclasses that return false must set their own content view.
     */
    protected open fun isFillContentView() = true

    abstract fun onCreateViewBinding(): VB

    abstract fun getViewModelClass(): Class<VM>
}
