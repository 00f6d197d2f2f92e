/*
 * Renders each ContactsFilterBean row: its text goes into tv_show, and the tick icon's visibility
 * follows isSelected, so re-binding after the data changes redraws the current selection.
 */
package cn.wandersnail.tws.view

import android.view.View
import cn.wandersnail.tws.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ContactsFilterAdapter(layoutResId: Int, data: MutableList<ContactsFilterBean>?) :
    BaseQuickAdapter<ContactsFilterBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ContactsFilterBean) {
        holder.setText(
            R.id.tv_show, item.itemContent
        )?.setVisible(R.id.iv_tick, item.isSelected)
        // The last row has its divider hidden.
        if (holder.adapterPosition == data.size - 1){
            holder.getView<View>(R.id.view_contacts_filter_item_line)?.visibility = View.INVISIBLE
        }

    }

}
