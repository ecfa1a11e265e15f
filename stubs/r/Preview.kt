// Stands in for the preview config of the camera library.
package r

class a_2(config: H.w0_2) : H.a0_2 by config
