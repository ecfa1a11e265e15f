package app.camera.scan

import H.Y0
import H.Z0_2
import H.b1_2

import java.util.UUID

/**
 * Builder over a mutable option bundle. Modes 0 and 1 set a fixed target class
 * and a unique target name; mode 1 also marks the config as stream sharing.
 */
class CameraConfigBuilder private constructor(
    @JvmField val options: H.s0_2,
    @JvmField var mode: Int,
    validate: Boolean,
) : Y0, UseCaseConfigBuilder {

    /**
     * The given bundle is used as is and validated for its mode.
     */
    constructor(options: H.s0_2, mode: Int) : this(options, mode, true)

    // Modes 2 and 3 only get a fresh bundle; every other mode is set up as mode 0.
    constructor(mode: Int) : this(H.s0_2.p(), if (mode == 2 || mode == 3) mode else 0, mode != 2 && mode != 3)

    init {
        if (validate) {
            if (mode == 1) {
                val oldTargetClass = options.g(N.l_2.O, null) as Class<*>?
                // Ensure the user hasn't set another target class.
                if (oldTargetClass != null && oldTargetClass != V.e_2::class.java) {
                    throw IllegalArgumentException(
                        "Invalid target class configuration for " +
                            this + ": " + oldTargetClass
                    )
                }
                // Mode 1 also records the STREAM_SHARING type alongside the target class.
                options.x(Z0_2.F, b1_2.STREAM_SHARING)
                options.x(N.l_2.O, V.e_2::class.java)
                // A name already set is kept; otherwise it is the class's canonical name, a dash
                // and a random UUID.
                if (options.g(N.l_2.N_3, null) == null) {
                    val uniqueId = V.e_2::class.java.canonicalName + "-" + UUID.randomUUID()
                    options.x(N.l_2.N_3, uniqueId)
                }
            } else {
                val oldTargetClass = options.g(N.l_2.O, null) as Class<*>?

                // Ensure the user hasn't set another target class.
                if (oldTargetClass != null && oldTargetClass != CameraX::class.java) {
                    throw IllegalArgumentException(
                        "Invalid target class configuration for " +
                            this + ": " + oldTargetClass
                    )
                }
                options.x(N.l_2.O, CameraX::class.java)

                if (options.g(N.l_2.N_3, null) == null) {
                    val uniqueId = CameraX::class.java.canonicalName + "-" + UUID.randomUUID()
                    options.x(N.l_2.N_3, uniqueId)
                }
            }
        }
    }

    override fun a(): H.r0_2 {
        // Every mode returns its mutable options.
        return options
    }

    override fun getUseCaseConfig(): Z0_2 {
        return V.f_2(H.w0_2.o(options))
    }

    /**
     * Returns the [UseCaseConfig] built from a copy of the current options.
     */
    fun createUseCaseConfig(): UseCaseConfig {
        return UseCaseConfig(H.w0_2.o(options))
    }

    /**
     * Returns the [r.a_2] built from a copy of the current options.
     */
    fun createPreviewConfig(): r.a_2 {
        return r.a_2(H.w0_2.o(options))
    }

    /**
     * Injects any additional options to the builder.
     *
     * @param config The options to be added, each with its priority.
     */
    fun mergeOptions(config: H.a0_2) {
        for (option in config.e()) {
            @Suppress("UNCHECKED_CAST")
            val opt = option as H.h_2<Any>
            val priority = config.h(opt)
            val value = config.c(opt)
            // Each option keeps the priority it had in config; options.w decides how it meets an
            // existing value.
            options.w(opt, priority, value)
        }
    }
}
