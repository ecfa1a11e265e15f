// Stands in for the detection speed of the Flutter barcode scanner plugin.
package m2

enum class c_2 { NORMAL }
