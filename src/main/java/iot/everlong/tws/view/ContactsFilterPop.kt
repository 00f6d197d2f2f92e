/*
 * Builds a popup menu that lists five filter labels from FinalData in a vertical RecyclerView,
 * anchored below a parent view. The constructor inflates the layout and creates the adapter and
 * the CommonPopupWindow, and show() then stores a callback and places the window. Tapping a row
 * makes it the single selected bean, dismisses the popup and passes that row's label to the stored
 * callback.
 */
package iot.everlong.tws.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import iot.everlong.tws.R
import iot.everlong.tws.tool.DensityUtils
import iot.everlong.tws.tool.FinalData

@SuppressLint("InflateParams")
class ContactsFilterPop(private val context: Activity, val mParent: View) {

    private lateinit var mCommonPopupWindow: CommonPopupWindow

    private var mContactsFilterAdapter: ContactsFilterAdapter? = null

    private lateinit var rvContactsFilter: RecyclerView

    /**
     * Set by show(); it starts as a no-op.
     */
    private var mBlock: ((String) -> Unit) = {}

    private var mList: MutableList<ContactsFilterBean> = mutableListOf()

    init {
        init()
        setListener()
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.contacts_pop_filter, null)
        mList.clear()
        // The first entry, channelMode, starts selected. The adapter receives this same list
        // instance, so later flag changes appear through it.
        mList = getItemsName()
        rvContactsFilter = view.findViewById(R.id.rv_contacts_filter)
        if (mContactsFilterAdapter == null) {
            mContactsFilterAdapter = ContactsFilterAdapter(R.layout.item_contacts_filter_pop, mList)
            rvContactsFilter.adapter = mContactsFilterAdapter
            rvContactsFilter.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        } else {
            mContactsFilterAdapter?.notifyDataSetChanged()
        }
        mContactsFilterAdapter?.setOnItemClickListener { _, _, position ->
            for (item in mList) {
                item.isSelected = false
            }
            // Every flag is cleared before the tapped one is set, so exactly one entry stays
            // selected.
            mList[position].isSelected = true
            mCommonPopupWindow.dismiss()
            mContactsFilterAdapter?.notifyDataSetChanged()
            mBlock(mList[position].itemContent)
        }
        val builder = CommonPopupWindow.Builder(context)
        mCommonPopupWindow = builder
                .setView(view)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popwin_anim_style_top)
                .setOutsideTouchable(true)
                .create()

        // Replaces the wrap-content width with a fixed 100 dp converted to pixels.
        mCommonPopupWindow.setWidth(DensityUtils.dip2px(context, 100f))

    }

    private fun getItemsName(): ArrayList<ContactsFilterBean> {
        val list = ArrayList<ContactsFilterBean>()
        list.add(ContactsFilterBean(FinalData.channelMode, true))
        list.add(ContactsFilterBean(FinalData.factoryMode, false))
        list.add(ContactsFilterBean(FinalData.upgrade, false))
        list.add(ContactsFilterBean(FinalData.availableFirmware, false))
        list.add(ContactsFilterBean(FinalData.modifyBrandName, false))
        return list
    }

    fun isShowing(): Boolean {
        return mCommonPopupWindow.isShowing
    }

    fun show(block:((String) -> Unit) = {}) {
        mBlock = block
        val yPos = 25
        val rightOffset = 100

        val yOffset = DensityUtils.dip2px(context, yPos.toFloat())
        val xOffset = DensityUtils.dip2px(context, rightOffset.toFloat())

        val xPos = mParent.left + xOffset
        // Adds the parent's bottom, its height a second time and the converted 25 dp; for example,
        // bottom 48, height 48 and an offset of 50 px give y = 146.
        val y = mParent.bottom + mParent.height + yOffset
        mCommonPopupWindow.showAtLocation(mParent, android.view.Gravity.TOP, xPos, y)
    }


    private fun setListener() {

    }

}
