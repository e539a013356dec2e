/*
 * Draws an animated stroke filled with a linear or radial gradient shader. The constructor creates
 * the color, start-point and end-point animations, makes this object their update listener and
 * adds them to the layer. On each draw the bounds are computed first. The shader is then taken
 * from a cache keyed by the three animations' progress, or built from the current values and
 * cached. The base class then draws the stroke with it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.airbnb.lottie.GradientType;

public class GradientStrokeContent extends StrokeContentBase {

    private final String name;
    private final GradientType gradientType;
    /**
     * One shader is kept per key that computeGradientHash returns, linear and radial kept apart.
     */
    private final LongSparseArray<LinearGradient> linearCache = new LongSparseArray<>();
    private final LongSparseArray<RadialGradient> radialCache = new LongSparseArray<>();
    private final AnimatableValue<Gradient> colorKeyframes;
    private final AnimatableValue<PointF> startPoint;
    private final AnimatableValue<PointF> endPoint;

    private final RectF bounds = new RectF();
    private final int cacheScale;

    GradientStrokeContent(LottieDrawable lottieDrawable, BaseLayer compositionLayer, GradientStroke stroke) {
        super(lottieDrawable, compositionLayer, stroke.getLineCap().toPaintCap(), stroke.getLineJoin().toPaintJoin(),
                stroke.getOpacity(), stroke.getWidth(), stroke.getDashPattern(), stroke.getDashOffset());
        name = stroke.getName();
        gradientType = stroke.getGradientType();
        // Sets how many steps each progress value from 0 to 1 is rounded to. For example, a
        // duration of 3200 gives 100.
        cacheScale = (int) (lottieDrawable.getComposition().getDuration() / 32L);

        colorKeyframes = stroke.getColor().createAnimation();
        colorKeyframes.addUpdateListener(this);
        compositionLayer.addAnimation(colorKeyframes);
        startPoint = stroke.getStartPoint().createAnimation();
        startPoint.addUpdateListener(this);
        compositionLayer.addAnimation(startPoint);
        endPoint = stroke.getEndPoint().createAnimation();
        endPoint.addUpdateListener(this);
        compositionLayer.addAnimation(endPoint);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // The bounds must be up to date before the shader is built, because the gradient points
        // are offsets from their centre.
        getBounds(bounds, parentMatrix);

        if (gradientType == GradientType.Linear) {
            paint.setShader(createLinearGradient());
        } else {
            paint.setShader(createRadialGradient());
        }

        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public void addValueCallback(@Nullable String layerName, @Nullable String contentName, @Nullable ColorFilter colorFilter) {
        // No-op for gradient strokes.
    }

    @Override
    public String getName() {
        return name;
    }

    private LinearGradient createLinearGradient() {
        int hash = computeGradientHash();
        LinearGradient gradient = linearCache.get(hash);
        if (gradient != null) {
            return gradient;
        }
        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();
        Gradient gradientColor = this.colorKeyframes.getValue();
        int[] colors = gradientColor.getColors();
        float[] positions = gradientColor.getPositions();

        // With bounds 0,0,100,100 and a start point of (-50, 0), the gradient starts at x 0, y 50.
        // Coordinates are truncated to int.
        gradient = new LinearGradient(
                (int) (bounds.left + bounds.width() / 2 + startPoint.x), (int) (bounds.top + bounds.height() / 2 + startPoint.y),
                (int) (bounds.left + bounds.width() / 2 + endPoint.x), (int) (bounds.top + bounds.height() / 2 + endPoint.y),
                colors, positions, Shader.TileMode.CLAMP);

        // The cached shader keeps the bounds it was built with, and a later draw that gives the
        // same key reuses it.
        linearCache.put(hash, gradient);
        return gradient;
    }

    private RadialGradient createRadialGradient() {
        int hash = computeGradientHash();
        RadialGradient gradient = radialCache.get(hash);
        if (gradient != null) {
            return gradient;
        }
        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();
        Gradient gradientColor = this.colorKeyframes.getValue();
        int[] colors = gradientColor.getColors();
        float[] positions = gradientColor.getPositions();

        int x0 = (int) (bounds.left + bounds.width() / 2 + startPoint.x);
        int y0 = (int) (bounds.top + bounds.height() / 2 + startPoint.y);
        int x1 = (int) (bounds.left + bounds.width() / 2 + endPoint.x);
        int y1 = (int) (bounds.top + bounds.height() / 2 + endPoint.y);
        // The radius is the distance from start to end, so (0, 0) and (30, 40) give 50.
        float radius = (float) Math.hypot(x1 - x0, y1 - y0);
        gradient = new RadialGradient(x0, y0, radius, colors, positions, Shader.TileMode.CLAMP);
        radialCache.put(hash, gradient);
        return gradient;
    }

    /**
     * The key depends only on the progress of the three animations, not on the bounds. The terms are
     * mixed in order, zero terms included. With cacheScale 100 and all progress 0.5, each term is
     * 50: 17 × 31 + 50 = 577, then × 31 + 50 twice more.
     */
    private int computeGradientHash() {
        int startPointProgress = Math.round(startPoint.getProgress() * cacheScale);
        int endPointProgress = Math.round(endPoint.getProgress() * cacheScale);
        int colorProgress = Math.round(colorKeyframes.getProgress() * cacheScale);
        int hash = 17;
        hash = hash * 31 + startPointProgress;
        hash = hash * 31 + endPointProgress;
        hash = hash * 31 + colorProgress;
        return hash;
    }
}
