/*
 * Interpolates gradient keyframes for a Lottie keyframe animation into a single reused Gradient.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.KeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

class KeyframeEvaluator extends KeyframeAnimation {
    /**
     * Sized from the first keyframe's start value, with zero entries if it is null; each call
     * overwrites and returns this same object.
     */
    private final Gradient result;

    @Override
    Object getValue(Keyframe keyframe, float progress) {
        return evaluateKeyframe(keyframe, progress);
    }

	KeyframeEvaluator(List list) {
		super(list);
		Gradient gradient = (Gradient) ((Keyframe) list.get(0)).startValue;
		int count = gradient == null ? 0 : gradient.getCount();
		result = new Gradient(new float[count], new int[count]);
    }
    
	Gradient evaluateKeyframe(Keyframe<Gradient> keyframe, float keyframeProgress) {
		result.interpolate(keyframe.startValue, keyframe.endValue, keyframeProgress);
        return result;
    }
}
