// Stands in for the function interface of AndroidX arch core.
package j

interface a_2 {
    fun apply(input: Any?): Any?
}
