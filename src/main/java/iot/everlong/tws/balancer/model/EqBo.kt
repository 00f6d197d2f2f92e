/*
 * Named, checkable holder of a Balance whose helpers copy the balance through a serialize and
 * deserialize round trip.
 */
package iot.everlong.tws.balancer.model

import iot.everlong.tws.R
import iot.everlong.tws.tool.getString
import java.io.Serializable

data class EqBo(
    var name: String,
    var balance: Balance? = null,
    var checked: Boolean = false
) : Serializable {
    companion object {
        fun copyEq(from: EqBo?, name: String): EqBo {
            // A null source yields an EqBo that has only the new name.
            val eq = from ?: return EqBo(name)
            return EqBo(name).apply {
                balance = DefaultConverters.toSerializable(DefaultConverters.toByteArray(eq.balance))
                // A source named by the default_hint string never passes its checked state on to
                // the copy.
                checked = if (eq.name == R.string.default_hint.getString()) false else eq.checked
            }
        }

        fun deepCopy(eq: EqBo): EqBo {
            return EqBo(eq.name).apply {
                balance = DefaultConverters.toSerializable(DefaultConverters.toByteArray(eq.balance))
                checked = eq.checked
            }
        }
    }
}
