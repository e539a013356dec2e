/*
 * Holds a gradient-coloured stroke read from a JSON shape object: its colour stops, opacity, start
 * and end points, width, line cap and join, and an optional dash pattern. The nested parser reads
 * each key into these values, and the constructor only stores them. createContent passes this
 * model, with the drawable and layer, to GradientStrokeContent, which does the drawing.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.airbnb.lottie.GradientType;
import com.airbnb.lottie.ShapeStroke;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GradientStroke implements ContentModel {
  private final String name;
  private final GradientType gradientType;
  private final ColorStops color;
  private final Opacity opacity;

  private final GradientPoint startPoint;
  private final GradientPoint endPoint;
  private final FloatAnimatable width;
  private final ShapeStroke.LineCapType lineCap;
  private final ShapeStroke.LineJoinType lineJoin;
  /**
   * Dash and gap entries in JSON order; empty when the JSON has no "d" array, and never left with
   * exactly one entry by the parser.
   */
  private final List<FloatAnimatable> dashPattern;
  /**
   * Stays null unless the "d" array contains an entry named "o".
   */
  @Nullable private final FloatAnimatable dashOffset;

  private GradientStroke(String name, GradientType gradientType, ColorStops color,
      Opacity opacity, GradientPoint startPoint, GradientPoint endPoint, FloatAnimatable width,
      ShapeStroke.LineCapType lineCap, ShapeStroke.LineJoinType lineJoin, List<FloatAnimatable> dashPattern,
      @Nullable FloatAnimatable dashOffset) {
    this.name = name;
    this.gradientType = gradientType;
    this.color = color;
    this.opacity = opacity;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.width = width;
    this.lineCap = lineCap;
    this.lineJoin = lineJoin;
    this.dashPattern = dashPattern;
    this.dashOffset = dashOffset;
  }

  String getName() {
    return name;
  }

  GradientType getGradientType() {
    return gradientType;
  }

  ColorStops getColor() {
    return color;
  }

  Opacity getOpacity() {
    return opacity;
  }

  GradientPoint getStartPoint() {
    return startPoint;
  }

  GradientPoint getEndPoint() {
    return endPoint;
  }

  FloatAnimatable getWidth() {
    return width;
  }

  ShapeStroke.LineCapType getLineCap() {
    return lineCap;
  }

  ShapeStroke.LineJoinType getLineJoin() {
    return lineJoin;
  }

  List<FloatAnimatable> getDashPattern() {
    return dashPattern;
  }

  @Nullable FloatAnimatable getDashOffset() {
    return dashOffset;
  }

  @Override public Content createContent(LottieDrawable drawable, BaseLayer layer) {
    return new GradientStrokeContent(drawable, layer, this);
  }

  static class GradientStrokeParser {
    /**
     * Optional parts ("g", "o", "s", "e") stay null in the model when their key is missing or
     * isn't a JSON object.
     */
    static GradientStroke parse(JSONObject json, JsonParseContext context) {
      String name = json.optString("nm");
      ColorStops color = null;
      JSONObject gradientObject = json.optJSONObject("g");
      // Colour stops may be wrapped as {"k": {...}}; the inner object is used, and if "k" holds no
      // object the colour stays null.
      if (gradientObject != null && gradientObject.has("k")) {
        gradientObject = gradientObject.optJSONObject("k");
      }
      if (gradientObject != null) {
        color = ColorStops.Parser.parse(gradientObject, context);
      }

      Opacity opacity = null;
      JSONObject opacityObject = json.optJSONObject("o");
      if (opacityObject != null) {
        opacity = Opacity.Parser.parse(opacityObject, context);
      }

      // A missing "t" counts as 1, giving Linear; any other value, such as 2, gives Radial.
      GradientType gradientType = json.optInt("t", 1) == 1 ? GradientType.Linear : GradientType.Radial;
      GradientPoint startPoint = null;
      JSONObject startPointJson = json.optJSONObject("s");
      if (startPointJson != null) {
        startPoint = GradientPoint.Parser.parse(startPointJson, context);
      }
      GradientPoint endPoint = null;
      JSONObject endPointJson = json.optJSONObject("e");
      if (endPointJson != null) {
        endPoint = GradientPoint.Parser.parse(endPointJson, context);
      }

      FloatAnimatable width = FloatAnimatable.Parser.parse(json.optJSONObject("w"), context);

      // Cap and join codes are 1-based: "lc": 2 selects values()[1]. A missing key reads as 0 and,
      // like any value outside 1 to the enum size, makes the array lookup throw.
      ShapeStroke.LineCapType lineCap = ShapeStroke.LineCapType.values()[json.optInt("lc") - 1];
      ShapeStroke.LineJoinType lineJoin = ShapeStroke.LineJoinType.values()[json.optInt("lj") - 1];

      List<FloatAnimatable> dashPattern = new ArrayList<>();
      FloatAnimatable dashOffset = null;

      if (json.has("d")) {
        JSONArray dashJson = json.optJSONArray("d");
        // An entry named "o" sets the offset, and entries named "d" or "g" are appended to the
        // pattern; entries with any other name are ignored. If "o" appears twice, the later one
        // wins.
        for (int i = 0; i < dashJson.length(); i++) {
          JSONObject dashObject = dashJson.optJSONObject(i);
          String n = dashObject.optString("n");
          if (n.equals("o")) {
            dashOffset = FloatAnimatable.Parser.parse(dashObject.optJSONObject("v"), context);
          } else if (n.equals("d") || n.equals("g")) {
            dashPattern.add(FloatAnimatable.Parser.parse(dashObject.optJSONObject("v"), context));
          }
        }
        if (dashPattern.size() == 1) {
          // A single dash value is used for both the dash and the gap.
          dashPattern.add(dashPattern.get(0));
        }
      }

      return new GradientStroke(name, gradientType, color, opacity, startPoint, endPoint, width,
          lineCap, lineJoin, dashPattern, dashOffset);
    }
  }
}
