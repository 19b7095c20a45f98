package ai.autox.android.xtaxi.passenger

import java.lang.reflect.ParameterizedType

/** Returns the second generic type argument of the object's superclass. */
@Suppress("UNCHECKED_CAST")
fun <VM> getVmClazz(obj: Any): Class<VM> {
    // Throws unless the direct superclass is generic with at least two arguments, the second a
    // plain class.
    return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VM>
}
