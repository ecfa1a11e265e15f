// Stands in for the surface producer callback of the Flutter camera plugin.
package androidx.lifecycle

import io.flutter.view.TextureRegistry

class D_2(@JvmField val target: Any?, @JvmField val type: Int) : TextureRegistry.SurfaceProducer.Callback
