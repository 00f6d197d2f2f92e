package iot.everlong.tws.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.zallenex.android.ulog.ULog

/**
 * 界面视图
 */
interface FragmentView {

    /**
     * 触发视图的创建
     * @param bundle 传入界面的配置参数
     */
    fun attachToParentView(bundle: Bundle? = null)

    /**
     * 触发视图的销毁
     */
    fun detachedFromParentView()

    /**
     * 获取ViewBinding
     */
    val parentViewHolder: ViewBinding

    /**
     * 下一个跳转界面
     */
    var nextUpgradeView: FragmentView?

    /**
     * 上一个跳转界面
     *
     * Prev and next links form a doubly linked chain of views; the setters do not keep the two
     * directions in sync.
     */
    var upUpgradeView: FragmentView?

    /**
     * 是否已附加到父视图
     */
    var isAttach: Boolean

    fun onDetachedFromParentView() {
    }

    /**
     * 进行数据绑定
     */
    fun onBindDataForViews(bundle: Bundle?)

    /**
     * 获取真正的ContentView
     */
    fun getContentView(layoutInflater: LayoutInflater): View

    /**
     * Attaches the next view without detaching this one, so both stay attached until something
     * detaches the current view.
     */
    fun runNextUpgradeView(bundle: Bundle? = null) {
        ULog.d("UpgradeLogic", "runNextUpgradeView: ${nextUpgradeView} isAttach: ${nextUpgradeView?.isAttach}")
        nextUpgradeView?.attachToParentView(bundle)
    }

    /**
     * Detaches this view first, then reattaches the previous one, so going back leaves only one of
     * the pair attached.
     */
    fun runUpUpgradeView(bundle: Bundle? = null) {
        ULog.d("UpgradeLogic", "runUpUpgradeView: ${upUpgradeView} isAttach:${upUpgradeView?.isAttach}")
        detachedFromParentView()
        upUpgradeView?.attachToParentView(bundle)
    }
}
