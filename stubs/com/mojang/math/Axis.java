// Stand-in of the host for running the mod here (see README); not the real class.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** XP */
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    /** YP */
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);
    /** ZP */
    Axis f_252403_ = r -> new Quaternionf().rotationZ(r);

    /** In radians. */
    Quaternionf rotation(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return rotation(degrees * ((float) Math.PI / 180f));
    }
}
