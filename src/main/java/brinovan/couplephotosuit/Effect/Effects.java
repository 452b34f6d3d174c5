/*
 * Provides static effects, each of which builds a 4x5 ColorMatrix and sets it on an ImageView as a
 * colour filter. The image's own pixels are never changed, so applyEffectNone undoes any effect
 * just by clearing the filter. Matrices come from three builders: a per-channel scale plus offset,
 * a saturation and a hue rotation about one axis. A fourth helper chains two matrices so that the
 * first is applied before the second.
 */
package brinovan.couplephotosuit.Effect;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/** Colour effects: each sets its own colour matrix as the view's colour filter. */
public class Effects {

    public static void applyEffectNone(ImageView v) { v.clearColorFilter(); }
    public static void applyEffect1(ImageView v) { set(v, saturation(0)); }
    public static void applyEffect2(ImageView v) { set(v, then(saturation(0), linear(1.2f, 1, 0.8f, 0))); }
    /**
     * Each channel becomes 255 minus itself, the negative; a red of 229 turns into 26.
     */
    public static void applyEffect4(ImageView v) { set(v, linear(-1, -1, -1, 255)); }
    public static void applyEffect5(ImageView v) { set(v, linear(1.4f, 1, 1, 0)); }
    public static void applyEffect6(ImageView v) { set(v, linear(1, 1.4f, 1, 0)); }
    public static void applyEffect7(ImageView v) { set(v, linear(1, 1, 1.4f, 0)); }
    public static void applyEffect9(ImageView v) { set(v, linear(1, 1, 1, 60)); }
    public static void applyEffect10(ImageView v) { set(v, linear(1, 1, 1, -60)); }
    /**
     * Raises contrast about the middle: 128 stays near 128 (1.6 × 128 − 77 = 127.8), while 200
     * goes to 243 and 50 to 3.
     */
    public static void applyEffect11(ImageView v) { set(v, linear(1.6f, 1.6f, 1.6f, -77)); }
    /**
     * Halves contrast and lifts the darks: 0 maps to 64 and 255 to 191.5.
     */
    public static void applyEffect12(ImageView v) { set(v, linear(0.5f, 0.5f, 0.5f, 64)); }
    public static void applyEffect14(ImageView v) { set(v, saturation(2)); }
    public static void applyEffect15(ImageView v) { set(v, saturation(0.4f)); }
    public static void applyEffect16(ImageView v) { set(v, rotate(0, 60)); }
    public static void applyEffect17(ImageView v) { set(v, rotate(1, 120)); }
    public static void applyEffect18(ImageView v) { set(v, rotate(2, 180)); }
    public static void applyEffect19(ImageView v) { set(v, linear(1.2f, 1, 0.7f, 0)); }
    public static void applyEffect20(ImageView v) { set(v, linear(0.7f, 1, 1.2f, 0)); }
    public static void applyEffect21(ImageView v) { set(v, then(saturation(0.5f), linear(1.1f, 1, 0.8f, 0))); }
    /**
     * Greys first, then doubles contrast about 64: a grey of 100 becomes 2 × 100 − 128 = 72, and
     * results are clamped to 0..255.
     */
    public static void applyEffect22(ImageView v) { set(v, then(saturation(0), linear(2, 2, 2, -128))); }

    private static void set(ImageView v, ColorMatrix m) {
        v.setColorFilter(new ColorMatrixColorFilter(m));
    }

    /** Multiplies red, green and blue by their factors, then adds the same to each. */
    private static ColorMatrix linear(float r, float g, float b, float add) {
        // Row-major 4x5 layout: each row gives one output channel from R, G, B, A and a constant
        // in 0..255 units, and the last row passes alpha through unchanged.
        return new ColorMatrix(new float[]{r, 0, 0, 0, add, 0, g, 0, 0, add, 0, 0, b, 0, add, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        // 0 gives grey, 1 leaves colours as they are, and values above 1 strengthen them.
        m.setSaturation(s);
        return m;
    }

    /** Turns the colours around the red (0), green (1) or blue (2) axis. */
    private static ColorMatrix rotate(int axis, float degrees) {
        ColorMatrix m = new ColorMatrix();
        m.setRotate(axis, degrees);
        return m;
    }

    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        // postConcat changes first in place, so every call must get freshly built matrices.
        first.postConcat(second);
        return first;
    }
}
