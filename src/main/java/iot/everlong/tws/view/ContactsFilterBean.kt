/*
 * Holds one filter row's label text and whether that row is selected.
 */
package iot.everlong.tws.view

class ContactsFilterBean(var itemContent: String = "",var isSelected: Boolean = false)
