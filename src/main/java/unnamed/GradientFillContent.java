/*
 * Fills the combined shape of its sibling paths with an animated linear or radial gradient inside
 * a Lottie layer. The constructor creates four keyframe animations (colour stops, opacity, start
 * point, end point), registers itself as their listener and hands each to the layer, which drives
 * their progress. Any value change invalidates the drawable so that draw runs again. setContents
 * collects the PathContent entries that follow it. draw rebuilds the path from them each frame,
 * fetches or builds a shader keyed on quantised animation progress, and paints it with combined
 * opacity.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.airbnb.lottie.GradientType;

import java.util.ArrayList;
import java.util.List;

class GradientFillContent implements DrawingContent, BaseKeyframeAnimation.Listener {
  private final Matrix matrix = new Matrix();
  private final Path path = new Path();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF bounds = new RectF();
  private final List<PathContent> contents = new ArrayList<>();
  private final GradientType gradientType;

  private final KeyframeAnimation<Integer> opacityAnimation;
  private final KeyframeAnimation<GradientColor> colorAnimation;
  private final KeyframeAnimation<PointF> startPointAnimation;
  private final KeyframeAnimation<PointF> endPointAnimation;
  /**
   * Both caches are keyed by computeCacheKey widened to long. The code here only adds to them, so
   * they grow by one gradient per distinct key.
   */
  private final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
  private final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
  private final String name;
  private final LottieDrawable lottieDrawable;
  private final int cacheSteps;

  GradientFillContent(LottieDrawable lottieDrawable, BaseLayer layer, GradientFill fill) {
    this.name = fill.getName();
    this.lottieDrawable = lottieDrawable;
    this.gradientType = fill.getGradientType();
    path.setFillType(fill.getFillType());
    // Sets how many distinct cached gradients a full animation can produce, e.g. a duration of
    // 3200 gives 100 steps. Below 32 the value is 0, every progress maps to the same key, and the
    // first gradient built is reused.
    cacheSteps = (int) (lottieDrawable.getComposition().getDuration() / 32L);
    colorAnimation = fill.getColorStops().createAnimation();
    colorAnimation.addUpdateListener(this);
    layer.addAnimation(colorAnimation);
    opacityAnimation = fill.getOpacity().createAnimation();
    opacityAnimation.addUpdateListener(this);
    layer.addAnimation(opacityAnimation);
    startPointAnimation = fill.getStartPoint().createAnimation();
    startPointAnimation.addUpdateListener(this);
    layer.addAnimation(startPointAnimation);
    endPointAnimation = fill.getEndPoint().createAnimation();
    endPointAnimation.addUpdateListener(this);
    layer.addAnimation(endPointAnimation);
  }

  @Override
  public void onValueChanged() {
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Only contents after this fill are kept, and only those that are paths.
    for (int i = 0; i < contentsAfter.size(); i++) {
      Content content = contentsAfter.get(i);
      if (content instanceof PathContent) {
        contents.add((PathContent) content);
      }
    }
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    Trace.beginSection("GradientFillContent#draw");

    path.reset();
    for (int i = 0; i < contents.size(); i++) {
      // Each child path is added with the parent matrix applied, so the combined path is already
      // in canvas space.
      path.addPath(contents.get(i).getPath(), parentMatrix);
    }

    path.computeBounds(bounds, false);

    Shader shader;
    if (gradientType == GradientType.Linear) {
      shader = createLinearGradient();
    } else {
      shader = createRadialGradient();
    }

    matrix.set(parentMatrix);
    // The gradient points are in layer space, so the shader gets the same parent matrix as the
    // path to stay aligned with it.
    shader.setLocalMatrix(matrix);
    paint.setShader(shader);
    // Opacity runs 0..100 and is scaled by the parent alpha into 0..255, e.g. opacity 50 with
    // parentAlpha 255 gives 50 * 1 / 100 * 255 = 127.5, so 127.
    int alpha = (int) (((Integer) opacityAnimation.getValue()).intValue() * (parentAlpha / 255f) / 100f * 255f);
    paint.setAlpha(alpha);
    canvas.drawPath(path, paint);

    Trace.endSection("GradientFillContent#draw");
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix) {
    // This reuses the same path field as draw and overwrites it, which does no harm because draw
    // rebuilds the path before every use.
    path.reset();
    for (int i = 0; i < contents.size(); i++) {
      path.addPath(contents.get(i).getPath(), parentMatrix);
    }
    path.computeBounds(outBounds, false);
    // Add some padding to account for rounding errors.
    outBounds.set(outBounds.left - 1, outBounds.top - 1,
        outBounds.right + 1, outBounds.bottom + 1);
  }

  /**
   * Colour filters are ignored by this content.
   */
  @Override public void addColorFilter(@Nullable String layerName, @Nullable String contentName, @Nullable ColorFilter colorFilter) {

  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * On a cache miss it reads the current start, end and colour values and builds a CLAMP gradient,
   * which extends the edge colours past the end points.
   */
  private LinearGradient createLinearGradient() {
    long hash = computeCacheKey();
    LinearGradient gradient = linearGradientCache.get(hash);
    if (gradient != null) {
      return gradient;
    }

    PointF startPoint = (PointF) startPointAnimation.getValue();
    PointF endPoint = (PointF) endPointAnimation.getValue();
    GradientColor gradientColor = (GradientColor) colorAnimation.getValue();
    int[] colors = gradientColor.getColors();
    float[] positions = gradientColor.getPositions();
    gradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, colors, positions, Shader.TileMode.CLAMP);
    linearGradientCache.put(hash, gradient);

    return gradient;
  }

  private RadialGradient createRadialGradient() {
    long hash = computeCacheKey();
    RadialGradient gradient = radialGradientCache.get(hash);
    if (gradient != null) {
      return gradient;
    }

    PointF startPoint = (PointF) startPointAnimation.getValue();
    PointF endPoint = (PointF) endPointAnimation.getValue();
    GradientColor gradientColor = (GradientColor) colorAnimation.getValue();
    int[] colors = gradientColor.getColors();
    float[] positions = gradientColor.getPositions();
    float x0 = startPoint.x;
    float y0 = startPoint.y;
    float x1 = endPoint.x;
    float y1 = endPoint.y;
    // The radius is the distance from start to end, e.g. start (0,0) and end (3,4) give r = 5,
    // centred on the start point.
    float r = (float) Math.hypot(x1 - x0, y1 - y0);
    gradient = new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);
    radialGradientCache.put(hash, gradient);

    return gradient;
  }

  /**
   * Each progress value in 0..1 is scaled by cacheSteps and rounded, then mixed into the key in
   * order, zero terms included. E.g. start 0.5 with 100 steps gives 50, and the key so far becomes
   * 17 * 31 + 50 = 577.
   */
  private int computeCacheKey() {
    int startPointProgress = Math.round(startPointAnimation.getFloatValue() * cacheSteps);
    int endPointProgress = Math.round(endPointAnimation.getFloatValue() * cacheSteps);
    int colorProgress = Math.round(colorAnimation.getFloatValue() * cacheSteps);
    int hash = 17;
    hash = hash * 31 + startPointProgress;
    hash = hash * 31 + endPointProgress;
    hash = hash * 31 + colorProgress;
    return hash;
  }
}
