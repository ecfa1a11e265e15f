// Stands in for the option keys and image info of the camera library's camera pipe.
package N

object l_2 {
    @JvmField val O = H.h_2<Class<*>>("camerax.core.target.class")
    @JvmField val N_3 = H.h_2<String>("camerax.core.target.name")
}

class CaptureResult(private val af: H.u_2?, private val ae: H.t_2?, private val awb: H.v_2?) {
    fun f() = af
    fun d() = ae
    fun e() = awb
}

class b_2(@JvmField val a: CaptureResult?, private val rotation: Int) {
    fun d() = rotation
}
