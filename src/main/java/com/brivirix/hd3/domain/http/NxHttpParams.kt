/*
 * Named values in a map locked on itself. The typed getters return the default when a value is
 * missing or of another type, e.g. getIntParameter("x", 5) gives 5 if "x" holds a String.
 */
package com.brivirix.hd3.domain.http

/** Settings of an HTTP connection (time-outs, proxy, streaming mode …) by name. */
class NxHttpParams {
    private val values = HashMap<String, Any?>()

    fun setParameter(name: String, value: Any?): NxHttpParams = apply { synchronized(values) { values[name] = value } }

    fun getParameter(name: String): Any? = synchronized(values) { values[name] }

    fun getIntParameter(name: String, defaultValue: Int): Int = getParameter(name) as? Int ?: defaultValue

    fun getBooleanParameter(name: String, defaultValue: Boolean): Boolean = getParameter(name) as? Boolean ?: defaultValue

    fun names(): Set<String> = synchronized(values) { values.keys.toSet() }

    /**
     * The copy has its own map but shares the value objects.
     */
    fun copy(): NxHttpParams = NxHttpParams().also { copy -> synchronized(values) { copy.values.putAll(values) } }
}
