package unnamed;

import java.util.List;

class KeyframeEvaluator extends bb {
    private final Gradient result;

    @Override
    Object a(ba keyframe, float progress) {
        return evaluateKeyframe(keyframe, progress);
    }

	/**
	 * The list must hold at least one keyframe. The first one's gradient fixes the color count,
	 * which is 0 if that gradient is null.
	 */
	KeyframeEvaluator(List list) {
		super(list);
		Gradient gradient = (Gradient) ((ba) list.get(0)).a_3;
		int count = gradient == null ? 0 : gradient.getCount();
		result = new Gradient(new float[count], new int[count]);
    }
    
    @SuppressWarnings("UnnecessaryLocalVariable")
	Gradient evaluateKeyframe(ba<Gradient> keyframe, float keyframeProgress) {
        Gradient foo = result;
		result.interpolate(keyframe.a_3, keyframe.b, keyframeProgress);
        return foo;
    }
}
