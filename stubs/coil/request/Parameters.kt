// Stand-in for coil.request.Parameters (Coil 2): extra values a request passes to its decoder, by key.
package coil.request

class Parameters private constructor(private val entries: Map<String, Any?>) {
    @Suppress("UNCHECKED_CAST")
    fun <T> value(key: String): T? = entries[key] as T?

    companion object {
        @JvmField
        val EMPTY = Parameters(emptyMap())
    }
}
