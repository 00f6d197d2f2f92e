/*
 * Holds one row's ViewBinding so adapters can rebind it.
 */
package iot.everlong.tws.common

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class CommonViewHolder(var viewBinding: ViewBinding): RecyclerView.ViewHolder(viewBinding.root)
