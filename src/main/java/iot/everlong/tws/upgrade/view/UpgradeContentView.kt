/*
 * Shows upgrade release notes in a RecyclerView, plus an attention text built from string
 * resources. Construction inflates the bound layout, attaches a ContentAdapter and loads three
 * fixed sample entries. Those entries stay until upgradeContent replaces or clears the list.
 * ContentAdapter draws each ContentModel as a title and, when it has a subList, a numbered block
 * of lines.
 */
package iot.everlong.tws.upgrade.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import iot.everlong.tws.R
import iot.everlong.tws.common.CommonAdapter
import iot.everlong.tws.databinding.DialogUpgradeContentBinding
import iot.everlong.tws.databinding.RvUpgradeContentItemBinding
import iot.everlong.tws.tool.ViewModifyUtils
import iot.everlong.tws.tool.getString

class UpgradeContentView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defaultStyle: Int = 0) : ConstraintLayout(context, attrs, defaultStyle) {
    // adapter
    private var contentAdapter: ContentAdapter = ContentAdapter()
    /**
     * Inflated with attachToParent = true, so the first access in init makes the layout a child of
     * this view.
     */
    private val viewHolder: DialogUpgradeContentBinding by lazy {
        DialogUpgradeContentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        viewHolder.contentRv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = contentAdapter
        }

        // These preset entries carry a title and subList but no content, and show until
        // upgradeContent is called.
        contentAdapter.setDataSet(
            arrayListOf(
                ContentModel(
                    "现在版本", subList = arrayListOf(
                        "进一步优化噪声", "进一步优化合盖链接", "四代Pods增加降噪 DIY", "其他若干"
                    )
                ), ContentModel(
                    "最近版本", subList = arrayListOf(
                        "优化噪声", "优化信号", "增加EQ DIY", "其他若干"
                    )
                ), ContentModel(
                    "更早版本", subList = arrayListOf(
                        "优化电量精度，通话升级到6.0", "其他若干"
                    )
                )
            )
        )
        // The first hint is followed by a blank line and the other four each go on their own line.
        viewHolder.attentionTv.text = StringBuilder().apply {
            append(R.string.attention_hint.getString())
            append("\n\n")
            append(R.string.attention_hint_1.getString())
            append("\n")
            append(R.string.attention_hint_2.getString())
            append("\n")
            append(R.string.attention_hint_3.getString())
            append("\n")
            append(R.string.attention_hint_4.getString())
        }
    }

    /**
     * Null or "" skips setDataSet and calls clear on the adapter instead.
     */
    fun upgradeContent(des: String?) {
        if (des == null || des.isEmpty()) {
            contentAdapter.clear()
            return
        }
        // Each ';'-separated piece becomes a title-only entry, e.g. "a;b" gives titles "a" and
        // "b". A trailing ";" adds one more entry with an empty title, and since subList stays
        // null the numbered block takes the non-VISIBLE path.
        val split = des.split(";")
        val arrayList = arrayListOf<ContentModel>()
        split.forEach {
            arrayList.add(ContentModel(it))
        }
        contentAdapter.setDataSet(arrayList)

    }

    /**
     * The adapter reads title and subList; content is never read by the code here.
     */
    data class ContentModel(
        var title: String? = null, var content: String? = null, var subList: List<String>? = null
    )

    class ContentAdapter : CommonAdapter<ContentModel>() {
        override fun createItemViewBinding(
            layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
        ): ViewBinding {
            // Inflated without a parent view.
            return RvUpgradeContentItemBinding.inflate(layoutInflater)
        }

        override fun onBindDataForView(
            viewBinding: ViewBinding, currentData: ContentModel, position: Int
        ) {
            // Any other binding type is left unbound.
            if (viewBinding !is RvUpgradeContentItemBinding) return
            viewBinding.titleTv.text = currentData.title
            val subString = currentData.subList
            // Null or empty calls the one-argument setVisibility rather than forcing VISIBLE, so
            // this row drops the previous row's lines from view.
            if (subString.isNullOrEmpty()) {
                ViewModifyUtils.setVisibility(viewBinding.contentTv)
            } else {
                ViewModifyUtils.setVisibility(viewBinding.contentTv, View.VISIBLE)
                // Cleared first, so a reused holder keeps no lines from its previous row. Each
                // line ends with "\n", e.g. "1. x\n2. y\n".
                viewBinding.contentTv.text = ""
                subString.forEachIndexed { index, s ->
                    viewBinding.contentTv.append("${index + 1}. $s\n")
                }
            }

        }
    }
}
