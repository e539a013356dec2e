/*
 * Holds a gradient as parallel arrays of stop positions and colors, and can overwrite those arrays
 * in place with a blend of two other gradients.
 */
package unnamed;

import com.airbnb.lottie.utils.GammaEvaluator;
import com.airbnb.lottie.utils.MiscUtils;

class Gradient {
  private final float[] positions;
  private final int[] colors;

  Gradient(float[] positions, int[] colors) {
    this.positions = positions;
    this.colors = colors;
  }

  float[] getPositions() {
    return positions;
  }

  int[] getColors() {
    return colors;
  }

  /**
   * The count comes from the colors array alone.
   */
  int getCount() {
    return colors.length;
  }

  /**
   * Both inputs must have the same number of colors, or IllegalArgumentException is thrown, and
   * this gradient's arrays must hold at least that many entries. Progress 0 yields the first
   * argument's values and 1 the second's. For example, positions 0.2 and 0.6 at progress 0.5 give
   * 0.2 + 0.5 × 0.4 = 0.4, and colors are blended by GammaEvaluator.
   */
  void interpolate(Gradient endGradient, Gradient startGradient, float progress) {
    if (endGradient.colors.length != startGradient.colors.length) {
      throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" +
          endGradient.colors.length + " vs " + startGradient.colors.length + ")");
    }


    for (int i = 0; i < endGradient.colors.length; i++) {
      positions[i] = MiscUtils.lerp(endGradient.positions[i], startGradient.positions[i], progress);
      colors[i] =  GammaEvaluator.evaluate( progress, endGradient.colors[i], startGradient.colors[i]);
    }
  }
}
