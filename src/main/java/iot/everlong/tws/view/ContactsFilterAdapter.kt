package iot.everlong.tws.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import iot.everlong.tws.R

class ContactsFilterAdapter(layoutResId: Int, data: MutableList<ContactsFilterBean>?) : BaseQuickAdapter<ContactsFilterBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ContactsFilterBean) {
        holder.setText(R.id.tv_show, item.itemContent)
        // Only the row at adapter position 3 hides its divider, although the filter list built by
        // ContactsFilterPop holds five rows, so rows 0–2 and 4 keep theirs.
        if (holder.adapterPosition == 3){
            holder.getView<View>(R.id.view_contacts_filter_item_line)?.visibility = View.INVISIBLE
        }
    }
}
