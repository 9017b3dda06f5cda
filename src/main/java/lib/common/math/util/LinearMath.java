/*
 * Linear remap helper; scaleOffset(5, 1, 2, 3) gives (5 - 1) * 2 + 3 = 11.
 */
package lib.common.math.util;

public class LinearMath {

    /**
     * (x - sub) * scale + add.
     */
    public static float scaleOffset(float x, float sub, float scale, float add) {
        return (x - sub) * scale + add;
    }
}
