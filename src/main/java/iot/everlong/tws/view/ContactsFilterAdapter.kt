/*
 * Binds each ContactsFilterBean to a row layout through BaseQuickAdapter, writing its itemContent
 * into the tv_show text view.
 */
package iot.everlong.tws.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import iot.everlong.tws.R

class ContactsFilterAdapter(layoutResId: Int, data: MutableList<ContactsFilterBean>?) : BaseQuickAdapter<ContactsFilterBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ContactsFilterBean) {
        holder.setText(R.id.tv_show, item.itemContent)
        // The last row hides its divider.
        if (holder.adapterPosition == data.size - 1){
            holder.getView<View>(R.id.view_contacts_filter_item_line)?.visibility = View.INVISIBLE
        }
    }
}
