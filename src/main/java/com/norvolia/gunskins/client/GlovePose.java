package com.norvolia.gunskins.client;

/**
 * Where the two glove hands sit, as model part offsets.
 *
 * <p>Every type currently uses the rest position: x = +-5 for the arm side, y = 2 for wide
 * arms and 2.5 for slim ones, z = 0.</p>
 */
public final class GlovePose {

    /**
     * Fields are public and mutable, and rest builds a new Side on every call, so a caller can
     * change the one it gets.
     */
    public static final class Side {
        public float x, y, z;
        public float rotX;
        public float rotY;
        public float rotZ;

        Side(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    private static final float RIGHT_X = -5f;
    private static final float LEFT_X = 5f;

    private static final float ARM_Y = 2.0f;

    public static boolean spin() {
        return true;
    }

    public static boolean present() {
        return false;
    }

    public static Side root(String type) {
        return null;
    }

    public static Side right(String type) {
        return null;
    }

    public static Side left(String type) {
        return null;
    }

    public static Side root() {
        return null;
    }

    public static Side right() {
        return null;
    }

    public static Side left() {
        return null;
    }

    public static Side place(String type, boolean left, boolean slim) {
        // The type is ignored, so every type gets the rest pose.
        return rest(left, slim);
    }

    public static Side rest(boolean left, boolean slim) {
        // x is the arm pivot (-5 right, +5 left). y is 2.5 on slim arms and 2.0 on wide ones.
        return new Side(left ? LEFT_X : RIGHT_X, slim ? 2.5f : ARM_Y, 0f);
    }

    private GlovePose() {
    }

    /** Reset everything. */
    public static void clear() {
    }
}
