/*
 * Round-trips a Balance through Java object serialization, which EqBo uses to build copies that
 * share no state with the source. Both methods return null for null input or on any exception,
 * printing the stack trace.
 */
package iot.everlong.tws.balancer.model

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object DefaultConverters {

    fun toByteArray(serializable: Balance?): ByteArray? {
        serializable ?: return null
        var bao: ByteArrayOutputStream? = null
        var oos: ObjectOutputStream? = null
        return try {
            bao = ByteArrayOutputStream()
            oos = ObjectOutputStream(bao)
            oos.writeObject(serializable)
            oos.flush()
            // The flush pushes buffered object data into the byte stream before its contents are
            // taken.
            bao.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            bao?.close()
            oos?.close()
        }
    }

    fun toSerializable(byteArray: ByteArray?): Balance? {
        byteArray ?: return null
        var bais: ByteArrayInputStream? = null
        var ois: ObjectInputStream? = null
        return try {
            bais = ByteArrayInputStream(byteArray)
            ois = ObjectInputStream(bais)
            // A stream holding a non-Balance object makes this cast throw, so the result is null.
            ois.readObject() as Balance
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            bais?.close()
            ois?.close()
        }
    }
}
