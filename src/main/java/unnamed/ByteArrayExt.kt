package unnamed

import java.lang.reflect.Modifier
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Little-endian readers and writers for the earbuds' binary payloads.
 */
private fun ByteArray.le(offset: Int, length: Int): ByteBuffer =
    ByteBuffer.wrap(this, offset, length).order(ByteOrder.LITTLE_ENDIAN)

private fun buffer(size: Int): ByteBuffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

/**
 * Signed: 0xFF reads as -1.
 */
fun ByteArray.readInt8(offset: Int): Int = this[offset].toInt()

/**
 * Signed: bytes 34 12 read as 0x1234, bytes FF FF as -1.
 */
fun ByteArray.readInt16LE(offset: Int): Int = le(offset, 2).short.toInt()

fun ByteArray.readInt32LE(offset: Int): Int = le(offset, 4).int

fun ByteArray.readFloatLE(offset: Int): Float = le(offset, 4).float

/**
 * Copies the bytes in stored order; throws if offset + length runs past the end.
 */
fun ByteArray.readByteArrayLE(offset: Int, length: Int): ByteArray = copyOfRange(offset, offset + length)

/**
 * Low byte first: 0x1234 gives 34 12.
 */
fun Short.toBytes(): ByteArray = buffer(2).putShort(this).array()

fun Int.toBytes(): ByteArray = buffer(4).putInt(this).array()

fun Float.toBytes(): ByteArray = buffer(4).putFloat(this).array()

/**
 * The instance fields of [cls] in declaration order, each little-endian; a field whose type is one
 * of [childCls] is written the same way in its place, other types are left out.
 */
fun <T> T.toBytesArray(cls: Class<T>, vararg childCls: Class<*>): ByteArray? {
    // A null receiver gives null, not an empty array.
    val value = this ?: return null
    val out = java.io.ByteArrayOutputStream()
    for (field in cls.declaredFields) {
        if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
        field.isAccessible = true
        val v = field.get(value)
        // Null fields and other types write nothing, so later fields move up. Example: a Short 1
        // then a Boolean true give 01 00 01.
        when {
            v is Byte -> out.write(v.toInt())
            v is Short -> out.write(v.toBytes())
            v is Int -> out.write(v.toBytes())
            v is Float -> out.write(v.toBytes())
            v is Boolean -> out.write(if (v) 1 else 0)
            v != null && field.type in childCls ->
                @Suppress("UNCHECKED_CAST")
                (v as Any).toBytesArray(field.type as Class<Any>, *childCls)?.let { out.write(it) }
        }
    }
    return out.toByteArray()
}
