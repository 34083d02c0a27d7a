/*
 * Reads a color given as three or four numbers, optionally wrapped in a JSON array, and packs them
 * into an Android ARGB int. For example, [0.5, 0.5, 0.5] becomes 127 per channel with alpha 255.
 */
package unnamed;

import android.graphics.Color;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ColorParser implements ValueParser<Integer> {
  public static final ColorParser INSTANCE = new ColorParser();

  private ColorParser() {
  }

  @Override
  public Integer parse(JsonReader reader, float scale) throws IOException {
    boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }

    double r = reader.nextDouble();
    double g = reader.nextDouble();
    double b = reader.nextDouble();
    // Alpha is optional and defaults to 1 when no fourth number follows.
    double a = reader.peek() == JsonReader.Token.NUMBER ? reader.nextDouble() : 1;

    if (isArray) {
      reader.endArray();
    }

    // Values in the 0..1 range are scaled up to 0..255
    if (r <= 1 && g <= 1 && b <= 1) {
      r *= 255;
      g *= 255;
      b *= 255;
      if (a <= 1) {
        a *= 255;
      }
    }

    // The casts truncate, so 127.5 becomes 127.
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }
}
