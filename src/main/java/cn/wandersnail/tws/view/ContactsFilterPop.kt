/*
 * Shows a pop-up list for picking channel or factory mode near a parent view. The constructor
 * builds the list and the window. show() stores a callback and places the window, and a row click
 * ticks only that row, closes the window and passes its label to the callback.
 */
package cn.wandersnail.tws.view

import iot.everlong.tws.view.CommonPopupWindow

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.tws.R
import iot.everlong.tws.tool.DensityUtils
import cn.wandersnail.tws.tool.FinalData

/**
 * 模式选择弹出的pop
 */

class ContactsFilterPop(private val context: Activity, val mParent: View) {

    /**
     * Backing list shared with the adapter; the click handler changes its flags in place.
     */
    private var mList: MutableList<ContactsFilterBean> = mutableListOf()
    private var mContactsFilterAdapter: ContactsFilterAdapter? = null
    private lateinit var mCommonPopupWindow: CommonPopupWindow
    private lateinit var rvContactsFilter: RecyclerView
    /**
     * Callback set by show() and called with the chosen label; it does nothing until then.
     */
    private var mBlock: (String) -> Unit = {}

    init {
        init()
        setListener()
    }

    private fun init() {

        val view = LayoutInflater.from(context).inflate(R.layout.contacts_pop_filter, null)
        mList.clear()
        // Replaced with a fresh two-item list before the adapter is built, so the adapter holds
        // this same instance.
        mList = getItemsName()
        rvContactsFilter = view.findViewById(R.id.rv_contacts_filter)
        if (mContactsFilterAdapter == null) {
            mContactsFilterAdapter = ContactsFilterAdapter(R.layout.item_contacts_filter_pop, mList)
            rvContactsFilter.adapter = mContactsFilterAdapter
            rvContactsFilter.layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false
            )
        } else {
            mContactsFilterAdapter?.notifyDataSetChanged()
        }

        // The handler reads mCommonPopupWindow, which is assigned just below; this works because
        // clicks only arrive after the window exists.
        mContactsFilterAdapter?.setOnItemClickListener { _, _, position ->
            if (mList!=null ){
                for (bean in mList){
                    bean.isSelected = false
                }
            }
            // Clearing every flag and then setting this one keeps exactly one row ticked.
            mList[position].isSelected = true
            mCommonPopupWindow.dismiss()
            mContactsFilterAdapter?.notifyDataSetChanged()
            mBlock.invoke(mList[position].itemContent)
        }
        mCommonPopupWindow = CommonPopupWindow.Builder(context)
            .setView(view)
            .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAnimationStyle(R.style.popwin_anim_style_top)
            .setOutsideTouchable(true)
            .create()
        mCommonPopupWindow.setWidth(DensityUtils.dip2px(context, 100f))
    }

    /**
     * Channel mode comes first and starts selected, so it is the initial tick.
     */
    private fun getItemsName(): ArrayList<ContactsFilterBean> {
        val list: ArrayList<ContactsFilterBean> = ArrayList()
        val type1 = ContactsFilterBean()
        type1.isSelected = true
        type1.itemContent = FinalData.channelMode
        list.add(type1)
        val type2 = ContactsFilterBean()
        type2.isSelected = false
        type2.itemContent = FinalData.factoryMode
        list.add(type2)
        return list
    }

    fun show(block :(String)->Unit = {}) {
        mBlock = block
        val yOff = DensityUtils.dip2px(context, 25f)
        val xOff = DensityUtils.dip2px(context, 100f)
        // y is the parent's bottom plus its height plus the 25dp offset: bottom 300px, height 60px
        // and offset 50px give 410px from the top.
        val tv_active = mParent.bottom + mParent.height + yOff
        mCommonPopupWindow.showAtLocation(mParent, Gravity.TOP, mParent.left + xOff, tv_active)
    }

    private fun setListener() {

    }
}
