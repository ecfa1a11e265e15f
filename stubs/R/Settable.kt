// Stands in for the settable future and surface output of the camera library.
package R

import app.camera.scan.DispatchAdapter

class k {
    @JvmField var o: a0.i_2? = null
    @JvmField val p: E1.a_2 = w1.p4.a(DispatchAdapter(this, 7))

    fun set(value: Any?) = o!!.b(value)
}

class m_2 {
    @JvmField var e0: a0.i_2? = null
    @JvmField val f0: E1.a_2 = w1.p4.a(DispatchAdapter(this, 8))

    fun close() = e0!!.b(null)
}
