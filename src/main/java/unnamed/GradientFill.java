/*
 * Holds the parsed settings of one gradient-filled shape from animation JSON: gradient type, fill
 * rule, color stops, opacity and the start and end points. Factory.parse reads these from short
 * JSON keys and builds the object through the private constructor. createContent passes the object
 * to GradientFillContent for drawing. Once built, the fields do not change.
 */
package unnamed;

import android.graphics.Path;
import android.support.annotation.Nullable;

import com.airbnb.lottie.GradientType;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused,WeakerAccess")
class GradientFill implements ContentModel {

    private final GradientType gradientType;

    private final Path.FillType fillType;
    private final ColorStops colorStops;
    private final Opacity opacity;
    private final GradientPoint startPoint;
    private final GradientPoint endPoint;
    private final String name;
    /**
     * These two fields are nullable, and Factory.parse always passes null for both.
     */
    @Nullable private final FloatAnimatable highlightLength;
    @Nullable private final FloatAnimatable highlightAngle;

    private GradientFill(String name, GradientType gradientType, Path.FillType fillType,
        ColorStops colorStops, Opacity opacity,
        GradientPoint startPoint, GradientPoint endPoint,
        FloatAnimatable highlightLength, FloatAnimatable highlightAngle) {
        this.gradientType = gradientType;
        this.fillType = fillType;
        this.colorStops = colorStops;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.name = name;
        this.highlightLength = highlightLength;
        this.highlightAngle = highlightAngle;
    }

    String getName() {
        return name;
    }

    GradientType getGradientType() { return gradientType; }

    Path.FillType getFillType() {
        return fillType;
    }

    ColorStops getColorStops() { return colorStops; }

    Opacity getOpacity() {
        return opacity;
    }

    GradientPoint getStartPoint() { return startPoint; }

    GradientPoint getEndPoint() { return endPoint; }

    @Override public Content createContent(LottieDrawable drawable, BaseLayer layer) {
        return new GradientFillContent(drawable, layer, this);
    }

    static class Factory {

        static GradientFill parse(
            JSONObject json, JsonParseContext context) {
            // optString yields an empty string when "nm" is absent, so the name is never null
            // here.
            String name = json.optString("nm");

            // A missing "r" or a value of 1 gives WINDING; any other value gives EVEN_ODD. For
            // example, r=2 selects EVEN_ODD.
            final Path.FillType fillType =
                json.optInt("r", 1) == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
            // In the same way, a missing "t" or a value of 1 gives Linear, and any other value
            // gives Radial.
            GradientType gradientType =
                json.optInt("t", 1) == 1 ? GradientType.Linear : GradientType.Radial;
            JSONObject colorJson = json.optJSONObject("g");
            // When "g" wraps its data in "k", the stop count "p" moves from the outer object into
            // the inner one, so ColorStops.Factory sees both together. For example,
            // {"p":3,"k":{...}} becomes {...,"p":3}. A missing "p" copies as 0.
            if (colorJson != null && colorJson.has("k")) {
                int numColors = colorJson.optInt("p");
                colorJson = colorJson.optJSONObject("k");
                try {
                    colorJson.put("p", numColors);
                } catch (JSONException ignored) {
                }
            }
            // Each part is parsed only when its key holds an object; otherwise the field stays
            // null, and consumers must accept a null for it.
            ColorStops colorStops = colorJson != null ? ColorStops.Factory.parse(colorJson, context)
                : null;
            JSONObject opacityJson = json.optJSONObject("o");
            Opacity opacity = opacityJson != null ? Opacity.Factory.parse(opacityJson, context)
                : null;
            JSONObject startPointJson = json.optJSONObject("s");
            GradientPoint startPoint =
                startPointJson != null ? GradientPoint.Factory.parse(startPointJson, context) : null;
            JSONObject endPointJson = json.optJSONObject("e");
            GradientPoint endPoint =
                endPointJson != null ? GradientPoint.Factory.parse(endPointJson, context) : null;
            return new GradientFill(name, gradientType, fillType, colorStops, opacity, startPoint,
                endPoint, null, null);
        }
    }
}
