/*
 * Converts a hue, saturation and value into an opaque libGDX Color, with hue in sixths of the
 * wheel (0 to 6) and each sector picking which channels get C and X.
 */
package org.welnetia.framework.utils;

import com.badlogic.gdx.graphics.Color;

public class ColorUtil {

    public static Color HSVToColor(float H, float S, float V) {
        if ((double) H == 0.0 && (double) S == 0.0) {
            return new Color(V, V, V, 1.0f);
        }
        float C = S * V;
        // X is the second-strongest channel; e.g. H=0.5, S=1, V=1 gives C=1, X=0.5, m=0, so the
        // first branch returns (1, 0.5, 0).
        float X = (1.0f - Math.abs(H % 2.0f - 1)) * C;
        float m = V - C;
        if (H < 1.0f) {
            return new Color(m + C, m + X, m, 1.0f);
        } else if (H < 2.0f) {
            return new Color(m + X, m + C, m, 1.0f);
        } else if (H < 3.0f) {
            return new Color(m, m + C, m + X, 1.0f);
        } else if (H < 4.0f) {
            return new Color(m, m + X, m + C, 1.0f);
        } else if (H < 5.0f) {
            return new Color(m + X, m, m + C, 1.0f);
        }
        return new Color(m + C, m, m + X, 1.0f);
    }
}
