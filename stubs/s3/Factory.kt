// Stands in for the component factory of Firebase components.
package s3

interface b_2 {
    fun h(container: u3.b_2): Any
}
