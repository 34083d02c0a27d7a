/*
 * Declares one method that reads a value of type V from Lottie's JsonReader, applying a scale
 * factor.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** 从 JSON 读出一个值，scale 为缩放比例 */
interface ValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
