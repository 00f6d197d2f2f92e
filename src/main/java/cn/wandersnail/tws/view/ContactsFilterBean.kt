/*
 * Holds one pop-up row: its label and whether it is ticked.
 */
package cn.wandersnail.tws.view

class ContactsFilterBean(
    var itemContent: String = "",
    var isSelected: Boolean = false
) {

}
