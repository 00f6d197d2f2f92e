package iot.everlong.tws.tool

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * 获取类中的字段
 *
 * @receiver Class 要查询字段的类
 * @param fieldName String 字段名称
 *
 * @return Field? 字段对象
 */
fun Class<*>?.getClassField(fieldName: String?): Field? {
    // Null class or empty name gives null rather than throwing.
    if (this == null) return null
    if (fieldName.isNullOrEmpty()) return null
    try {
        return getDeclaredField(fieldName)
    } catch (e: Exception) {
        // If the field is not declared here, search the superclass; this returns null once the top
        // of the hierarchy is passed.
        return superclass?.getClassField(fieldName)
    }
}

/**
 * 获取类中的方法
 *
 * @receiver Class 要查询方法的类
 * @param methodName String 方法名称
 * @param paramTypes Class 方法参数类型
 *
 * @return Method? 方法对象
 */
fun Class<*>?.getClassMethod(methodName: String?, vararg paramTypes: Class<*>): Method? {
    if (this == null) return null
    if (methodName.isNullOrEmpty()) return null
    try {
        return getDeclaredMethod(methodName, * paramTypes)
    } catch (e: Exception) {
        // If the method is not declared here, walk up to the superclass; a null superclass ends
        // the search with null.
        return superclass.getClassMethod(methodName, *paramTypes)
    }
}

/**
 * 获取字段结果
 *
 * @receiver Any 对象
 * @param fieldName String 字段名称
 *
 * @return Any? 字段结果
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any?.getFieldValue(fieldName: String?): T? {
    if (this == null) return null
    val field = this::class.java.getClassField(fieldName) ?: return null
    // Makes private fields readable; the cast to T is unchecked, so a wrong T fails only where the
    // value is used.
    if (!field.isAccessible) field.isAccessible = true
    return field.get(this) as T?
}

/**
 * 执行对象的方法
 *
 * @receiver Any 调用方法的对象
 * @param methodName String 方法名称
 * @param params Map<用来推断方法的参数类型, 方法参数值> 参数值可传null，方法下级逻辑即可，要注意参数类型只能是方法获取的参数类型跟参数的类型相同，否则会抛异常
 *
 * @return Any? 方法调用结果
 */
@Suppress("UNCHECKED_CAST")
@JvmOverloads
fun <T> Any?.runMethod(methodName: String?, params: HashMap<Class<*>, Any?> = hashMapOf()): T? {
    if (this == null) return null
    // The parameter types come from the map keys in HashMap order, and the arguments come from the
    // values in the same order, so keys and values stay paired. With two or more parameters, that
    // order may not match the declared parameter order.
    val method = this::class.java.getClassMethod(methodName, *(params.keys.toTypedArray())) ?: return null
    if (!method.isAccessible) method.isAccessible = true
    return method.invoke(this, *(params.values.toTypedArray())) as T?
}
