package com.bramelix.qcjb;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's MediaPlayer as the app's audio host: a source is fetched from its URL and must be a PCM WAV,
 * whose header gives the track's length; a source that can't be fetched or read fails setDataSource, as on a device.
 */
public final class MediaHost {
    private MediaHost() {}

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            try (InputStream in = new URL(url).openStream()) {
                ByteBuffer wav = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
                if (wav.limit() < 44 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
                    throw new IOException("not a WAV file: " + url);
                }
                // canonical header: byte rate at 28, data size at 40
                return new ShadowMediaPlayer.MediaInfo((int) (1000L * wav.getInt(40) / wav.getInt(28)), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
