// Stands in for Kotlin's object reference.
package X2

class m_2 {
    @JvmField var T: Any? = null
}
