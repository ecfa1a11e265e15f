// Stands in for the Kotlin function type of the Flutter barcode scanner plugin.
package W2

fun interface l_2 {
    fun f(value: Any?)
}
