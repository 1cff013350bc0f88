// Stand-in for the device's video and audio decoders (test support, not part of the app).
package stubs.device;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;
import android.media.MediaCrypto;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

/**
 * Registers an H.264 and an AAC decoder with Robolectric's MediaCodec shadows, as a device lists
 * them: the H.264 one passes each access unit on as a frame, the AAC one turns each frame into
 * 1024 samples of silence per channel (16-bit PCM). Call {@link #install()} in each test.
 */
public final class MediaDecoders {

    private static final int BUFFER_SIZE = 64 * 1024;

    private MediaDecoders() {
    }

    public static void install() {
        MediaCodecInfo.CodecProfileLevel[] levels = new MediaCodecInfo.CodecProfileLevel[3];
        int[] profiles = {MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
                MediaCodecInfo.CodecProfileLevel.AVCProfileMain, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh};
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new MediaCodecInfo.CodecProfileLevel();
            levels[i].profile = profiles[i];
            levels[i].level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        }
        add("stub.avc.decoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080),
                levels, (in, out) -> out.put(in));
        add("stub.aac.decoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2),
                new MediaCodecInfo.CodecProfileLevel[0], new ShadowMediaCodec.CodecConfig.Codec() {
                    private int channels = 2;

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // Marks the whole input consumed without reading it and writes 1024 ×
                        // channels × 2 zero bytes whatever the input, for example 4096 bytes for
                        // stereo.
                        in.position(in.limit());
                        out.put(new byte[1024 * channels * 2]);
                    }
                });
    }

    private static void add(String name, MediaFormat format, MediaCodecInfo.CodecProfileLevel[] levels,
                            ShadowMediaCodec.CodecConfig.Codec codec) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(false)
                        .setProfileLevels(levels)
                        .setColorFormats(format.containsKey(MediaFormat.KEY_WIDTH)
                                ? new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible} : null)
                        .build())
                .build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE, codec));
    }
}
