/*
 * Checks ColorParser on colour arrays read through Lottie's JSON reader: values in 0..1 are scaled
 * to 0..255 (0.5 gives 127, so the fraction is dropped), a missing alpha gives 255, and values
 * already in 0..255 are kept.
 */
package unnamed

import android.graphics.Color
import com.airbnb.lottie.parser.moshi.JsonReader
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorParserTest {

    private fun parse(json: String) = ColorParser.INSTANCE.parse(JsonReader.of(Buffer().writeUtf8(json)), 1f)

    @Test
    fun colourArrayIn0To1ScalesTo0To255() {
        assertEquals(Color.argb(255, 255, 127, 0), parse("[1, 0.5, 0, 1]"))
    }

    @Test
    fun alphaIsOptionalAnd0To255ValuesAreKept() {
        assertEquals(Color.argb(255, 0, 255, 0), parse("[0, 1, 0]"))
        assertEquals(Color.argb(128, 200, 100, 50), parse("[200, 100, 50, 128]"))
    }
}
