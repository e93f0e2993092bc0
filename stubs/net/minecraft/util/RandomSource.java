// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.util;

import java.util.Random;

/** Backed by java.util.Random. */
public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    /** create(seed) */
    public static RandomSource m_216335_(long seed) {
        return new RandomSource(new Random(seed));
    }

    /** nextInt(bound) */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** nextDouble */
    public double m_188500_() {
        return random.nextDouble();
    }
}
