// Stands in for the function interface of the camera library.
package X

fun interface c_2 {
    fun f(input: Any?): Any?
}
