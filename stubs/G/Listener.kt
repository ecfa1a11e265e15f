// Stands in for the surface-result listener of the camera library.
package G

class c_2(@JvmField val target: Any?, @JvmField val type: Int)
