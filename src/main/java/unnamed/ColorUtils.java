/*
 * Blends two ARGB colors by scaling each RGB channel to 0..1, converting it from sRGB to linear
 * light, interpolating by the ratio and converting back. Alpha is interpolated directly. The two
 * private helpers are the paired transfer functions used on the way in and on the way out.
 */
package unnamed;

import android.graphics.Color;

class ColorUtils {

  private static float linearToSrgb(float linearPart) {
    if (linearPart <= 0.0031308f) {
      return 12.92f * linearPart;
    } else {
      return (float) (1.055f * Math.pow(linearPart, 1 / 2.4f) - 0.055f);
    }
  }

  private static float srgbToLinear(float srgbPart) {
    if (srgbPart <= 0.04045f) {
      return srgbPart / 12.92f;
    } else {
      return (float) Math.pow((srgbPart + 0.055f) / 1.055f, 2.4f);
    }
  }

  // Interpolates RGB in linear space and alpha directly
  static int blendColors(float ratio, int colorA, int colorB) {
    float startA = Color.alpha(colorA) / 255f;
    float startR = srgbToLinear(Color.red(colorA) / 255f);
    float startG = srgbToLinear(Color.green(colorA) / 255f);
    float startB = srgbToLinear(Color.blue(colorA) / 255f);
    float endR = srgbToLinear(Color.red(colorB) / 255f);
    float endG = srgbToLinear(Color.green(colorB) / 255f);
    float endB = srgbToLinear(Color.blue(colorB) / 255f);
    // A ratio of 0 gives colorA's channels and a ratio of 1 gives colorB's, up to rounding.
    float r = startR + (endR - startR) * ratio;
    float g = startG + (endG - startG) * ratio;
    float b = startB + (endB - startB) * ratio;
    float a = startA + (Color.alpha(colorB) / 255f - startA) * ratio;
    // Converting back before scaling to 0..255 keeps midpoints perceptually even. For example,
    // black and white at ratio 0.5 give linear 0.5, which maps to about 0.735, so each channel
    // comes out near 188 rather than 128.
    return Color.argb(Math.round(a * 255), Math.round(linearToSrgb(r) * 255), Math.round(linearToSrgb(g) * 255), Math.round(linearToSrgb(b) * 255));
  }
}
