/*
 * Builds child layers from layer models and forwards drawing, bounds, progress and color filters
 * to them. The constructor walks the models from last to first. Matte sources are attached to the
 * layer they matte and kept out of the list. It then links children to their parents by model id.
 * Draw and progress loops run from the end of the list, so index 0 is handled last. The matte and
 * mask checks are worked out once and cached.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.airbnb.lottie.Layer;

import java.util.ArrayList;
import java.util.List;

class CompositionLayer extends BaseLayer {
  /**
   * Null when the model has no time remapping; otherwise its value replaces the incoming progress
   * in setProgress.
   */
  @Nullable private final AnimatableValue<Float> timeRemap;
  private final List<BaseLayer> layers = new ArrayList<>();
  private final RectF contentsBounds = new RectF();
  private final Rect clipBounds = new Rect();
  private final RectF layerBounds = new RectF();

  /**
   * Null until hasMatte first runs; after that it holds that answer.
   */
  @Nullable private Boolean cachedHasMatte;
  @Nullable private Boolean cachedHasMasks;

  CompositionLayer(
      LottieDrawable lottieDrawable, Layer layerModel, List<Layer> layerModels,
      JsonParseContext composition) {
    super(lottieDrawable, layerModel);
    FloatAnimatable timeRemapAnimatable = layerModel.getTimeRemapping();
    if (timeRemapAnimatable != null) {
      timeRemap = timeRemapAnimatable.createAnimation();
      // Registered as an animation with this layer as its update listener, so remap changes reach
      // this layer.
      addAnimation(timeRemap);
      timeRemap.addUpdateListener(this);
    } else {
      timeRemap = null;
    }

    // Maps model id to built layer, matte sources included, for the parent-linking pass below.
    LongSparseArray<BaseLayer> layerMap = new LongSparseArray<>(composition.getLayers().size());
    BaseLayer mattedLayer = null;
    // The walk runs backwards because a matte source comes just before its target in the model
    // list. With models [A, B] where B has an Add or Invert matte, B is built first and
    // remembered. A then becomes B's matte layer and is left out, giving layers = [B].
    for (int i = layerModels.size() - 1; i >= 0; i--) {
      Layer lm = layerModels.get(i);
      BaseLayer layer = BaseLayer.forModel(lm, lottieDrawable, composition);
      // Models that yield no layer are skipped and do not use up a pending matte.
      if (layer == null) {
        continue;
      }
      layerMap.put(layer.getLayerModel().getId(), layer);
      if (mattedLayer != null) {
        mattedLayer.setMatteLayer(layer);
        mattedLayer = null;
      } else {
        // Inserting at the front keeps the list in model order despite the reverse walk.
        layers.add(0, layer);

        switch (lm.getMatteType()) {
          case Add:
          case Invert:
            mattedLayer = layer;
            break;
          default:
            break;
        }
      }
    }

    // This runs as a second pass, after every layer exists, so a parent id can refer to any built
    // layer; ids with no built layer leave the parent unset.
    for (int i = 0; i < layerMap.size(); i++) {
      BaseLayer layerView = layerMap.get(layerMap.keyAt(i));
      BaseLayer parentLayer = layerMap.get(layerView.getLayerModel().getParentId());
      if (parentLayer != null) {
        layerView.setParentLayer(parentLayer);
      }
    }
  }

  @Override
  void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    Trace.beginSection("CompositionLayer#draw");
    // The current clip is saved here so it can be put back once the children have clipped the
    // canvas.
    canvas.getClipBounds(clipBounds);
    // The precomp size, mapped through the parent matrix, is the rectangle each child is clipped
    // to; when it is empty, clipping is skipped and the child still draws.
    layerBounds.set(0, 0, layerModel.getPreCompWidth(), layerModel.getPreCompHeight());
    parentMatrix.mapRect(layerBounds);

    // Drawing from the end means the first child in the list is painted last, on top.
    for (int i = layers.size() - 1; i >= 0; i--) {
      boolean nonEmptyClip = !layerBounds.isEmpty() ? canvas.clipRect(layerBounds) : true;
      if (nonEmptyClip) {
        layers.get(i).draw(canvas, parentMatrix, parentAlpha);
      }
    }

    // REPLACE restores the saved clip; an empty saved clip is left unrestored.
    if (!clipBounds.isEmpty()) {
      canvas.clipRect(clipBounds, Region.Op.REPLACE);
    }

    Trace.endSection("CompositionLayer#draw");
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix) {
    // Starts from the base bounds, then unions in each child's bounds computed with the inherited
    // boundsMatrix.
    super.getBounds(outBounds, parentMatrix);
    contentsBounds.set(0, 0, 0, 0);
    for (int i = layers.size() - 1; i >= 0; i--) {
      BaseLayer layer = layers.get(i);
      layer.getBounds(contentsBounds, boundsMatrix);
      // An empty result is replaced outright, not unioned. So an empty (0,0,0,0) and a child at
      // (10,10,20,20) give (10,10,20,20), not (0,0,20,20).
      if (outBounds.isEmpty()) {
        outBounds.set(contentsBounds);
      } else {
        outBounds.set(
            Math.min(outBounds.left, contentsBounds.left),
            Math.min(outBounds.top, contentsBounds.top),
            Math.max(outBounds.right, contentsBounds.right),
            Math.max(outBounds.bottom, contentsBounds.bottom));
      }
    }
  }

  @Override public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
    super.setProgress(progress);

    // With remapping, the remap value times 1000 over the composition duration replaces the
    // incoming progress: value 1.5 and duration 3000 give 0.5.
    if (timeRemap != null) {
      long duration = lottieDrawable.getComposition().getDuration();
      long remappedTime = (long) (((float)(timeRemap.getValue()) * 1000f));
      progress = remappedTime / (float) duration;
    }
    // A zero stretch is skipped to avoid dividing by zero. Stretch 2 turns 0.5 into 0.25, and a
    // start progress of 0.1 then leaves 0.15 for every child.
    if (this.layerModel.getTimeStretch() != 0) {
      progress /= this.layerModel.getTimeStretch();
    }
    progress -= this.layerModel.getStartProgress();

    for (int i = layers.size() - 1; i >= 0; i--) {
      layers.get(i).setProgress(progress);
    }
  }

  /**
   * True if any child ShapeLayer has its own matte or any nested CompositionLayer reports one,
   * checked recursively; layers only change in the constructor, so the cache stays valid.
   */
  boolean hasMatte() {
    if (cachedHasMatte == null) {
      for (int i = layers.size() - 1; i >= 0; i--) {
        BaseLayer layer = this.layers.get(i);
        if (layer instanceof ShapeLayer) {
          if (layer.hasMatteOnThisLayer()) {
            cachedHasMatte = true;
            return true;
          }
        } else if (layer instanceof CompositionLayer && ((CompositionLayer) layer).hasMatte()) {
          cachedHasMatte = true;
          return true;
        }
      }
      cachedHasMatte = false;
    }
    return cachedHasMatte;
  }

  /**
   * Checks this layer's own masks, then only the direct children's own masks, not deeper levels.
   */
  boolean hasMasks() {
    if (cachedHasMasks == null) {
      if (hasMasksOnThisLayer()) {
        cachedHasMasks = true;
        return true;
      }

      for (int i = layers.size() - 1; i >= 0; i--) {
        if (layers.get(i).hasMasksOnThisLayer()) {
          cachedHasMasks = true;
          return true;
        }
      }
      cachedHasMasks = false;
    }
    return cachedHasMasks;
  }

  @Override
  public void applyColorFilter(@Nullable String contentGroup, @Nullable String childName,
      @Nullable ColorFilter filter) {
    for (int i = 0; i < layers.size(); i++) {
      BaseLayer baseLayer = layers.get(i);
      String anotherChildName = baseLayer.getLayerModel().getName();
      // A null group sends the filter to every child with both names null; otherwise only children
      // whose model name equals the group get it.
      if (contentGroup == null) {
        baseLayer.applyColorFilter(null, null, filter);
      } else {
        if (anotherChildName.equals(contentGroup)) {
          baseLayer.applyColorFilter(contentGroup, childName, filter);
        }
      }
    }
  }
}
