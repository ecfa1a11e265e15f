// Stands in for the stream-sharing use case of the camera library.
package V

class e_2

class f_2(config: H.w0_2) : H.Z0_2, H.a0_2 by config
