// Stand-in for the media segments of the content server's DASH streams (test support, not part of the app).
package stubs;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds the fragmented MP4 segments that a stored .mpd names (its SegmentTemplate "init.mp4" and
 * "$Number$.m4s"), from that manifest: an init segment with the representation's H.264 or AAC
 * sample entry, and media segment N with the samples of [(N-1)*d, N*d) of the segment duration d.
 * The samples are clear and hold no picture or sound (the device's decoders are stand-ins too).
 */
final class MediaSegments {

    private final Element mpd;
    private final Element adaptationSet;
    private final Element representation;

    private MediaSegments(Element mpd, Element adaptationSet, Element representation) {
        this.mpd = mpd;
        this.adaptationSet = adaptationSet;
        this.representation = representation;
    }

    /** The segments of a representation of the given manifest; null when it has none with that id. */
    static MediaSegments of(Path manifest, String representationId) throws IOException {
        try {
            Element mpd = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest.toFile()).getDocumentElement();
            NodeList representations = mpd.getElementsByTagName("Representation");
            for (int i = 0; i < representations.getLength(); i++) {
                Element representation = (Element) representations.item(i);
                if (representation.getAttribute("id").equals(representationId)) {
                    return new MediaSegments(mpd, (Element) representation.getParentNode(), representation);
                }
            }
            return null;
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new IOException(e);
        }
    }

    private boolean isVideo() {
        return adaptationSet.getAttribute("mimeType").startsWith("video/");
    }

    private long segmentMs() {
        Element template = (Element) adaptationSet.getElementsByTagName("SegmentTemplate").item(0);
        return Long.parseLong(template.getAttribute("duration")) * 1000 / Long.parseLong(template.getAttribute("timescale"));
    }

    /** The number of media segments: the presentation duration in segments, rounded up. */
    int count() {
        long totalMs = Duration.parse(mpd.getAttribute("mediaPresentationDuration")).toMillis();
        return (int) ((totalMs + segmentMs() - 1) / segmentMs());
    }

    private int timescale() {
        return isVideo() ? 1000 : Integer.parseInt(representation.getAttribute("audioSamplingRate"));
    }

    // ---- boxes ----

    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    private static byte[] box(String type, Body body) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        body.write(new DataOutputStream(content));
        ByteArrayOutputStream box = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(box);
        out.writeInt(8 + content.size());
        out.writeBytes(type);
        content.writeTo(out);
        return box.toByteArray();
    }

    private static byte[] fullBox(String type, int versionAndFlags, Body body) throws IOException {
        return box(type, out -> {
            out.writeInt(versionAndFlags);
            body.write(out);
        });
    }

    private static final int[] MATRIX = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

    byte[] init() throws IOException {
        boolean video = isVideo();
        int width = video ? Integer.parseInt(representation.getAttribute("width")) : 0;
        int height = video ? Integer.parseInt(representation.getAttribute("height")) : 0;
        byte[] ftyp = box("ftyp", out -> {
            out.writeBytes("iso6");
            out.writeInt(0);
            out.writeBytes("iso6dash");
        });
        byte[] mvhd = fullBox("mvhd", 0, out -> {
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt(0);
            out.writeInt(0x10000);
            out.writeShort(0x100);
            out.write(new byte[10]);
            for (int m : MATRIX) {
                out.writeInt(m);
            }
            out.write(new byte[24]);
            out.writeInt(2);
        });
        byte[] tkhd = fullBox("tkhd", 7, out -> {
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1);
            out.writeInt(0);
            out.writeInt(0);
            out.write(new byte[8]);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(video ? 0 : 0x100);
            out.writeShort(0);
            for (int m : MATRIX) {
                out.writeInt(m);
            }
            out.writeInt(width << 16);
            out.writeInt(height << 16);
        });
        byte[] mdhd = fullBox("mdhd", 0, out -> {
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(timescale());
            out.writeInt(0);
            out.writeShort(0x55c4);
            out.writeShort(0);
        });
        byte[] hdlr = fullBox("hdlr", 0, out -> {
            out.writeInt(0);
            out.writeBytes(video ? "vide" : "soun");
            out.write(new byte[12]);
            out.writeByte(0);
        });
        byte[] entry = video ? avc1(width, height) : mp4a();
        byte[] stsd = fullBox("stsd", 0, out -> {
            out.writeInt(1);
            out.write(entry);
        });
        byte[] empty = new byte[4];
        byte[] stbl = box("stbl", out -> {
            out.write(stsd);
            out.write(fullBox("stts", 0, o -> o.write(empty)));
            out.write(fullBox("stsc", 0, o -> o.write(empty)));
            out.write(fullBox("stsz", 0, o -> o.write(new byte[8])));
            out.write(fullBox("stco", 0, o -> o.write(empty)));
        });
        byte[] trak = box("trak", out -> {
            out.write(tkhd);
            out.write(box("mdia", o -> {
                o.write(mdhd);
                o.write(hdlr);
                o.write(box("minf", m -> m.write(stbl)));
            }));
        });
        byte[] mvex = box("mvex", out -> out.write(fullBox("trex", 0, o -> {
            o.writeInt(1);
            o.writeInt(1);
            o.writeInt(0);
            o.writeInt(0);
            o.writeInt(video ? 0x10000 : 0);
        })));
        byte[] moov = box("moov", out -> {
            out.write(mvhd);
            out.write(trak);
            out.write(mvex);
        });
        ByteArrayOutputStream init = new ByteArrayOutputStream();
        init.write(ftyp);
        init.write(moov);
        return init.toByteArray();
    }

    private byte[] avc1(int width, int height) throws IOException {
        byte[] sps = sps(width, height);
        byte[] pps = {0x68, (byte) 0xce, 0x38, (byte) 0x80};
        byte[] avcC = box("avcC", out -> {
            out.writeByte(1);
            out.write(sps, 1, 3);
            out.writeByte(0xff);
            out.writeByte(0xe1);
            out.writeShort(sps.length);
            out.write(sps);
            out.writeByte(1);
            out.writeShort(pps.length);
            out.write(pps);
        });
        return box("avc1", out -> {
            out.write(new byte[6]);
            out.writeShort(1);
            out.write(new byte[16]);
            out.writeShort(width);
            out.writeShort(height);
            out.writeInt(0x480000);
            out.writeInt(0x480000);
            out.writeInt(0);
            out.writeShort(1);
            out.write(new byte[32]);
            out.writeShort(0x18);
            out.writeShort(-1);
            out.write(avcC);
        });
    }

    /** A sequence parameter set of the representation's codecs string ("avc1.PPCCLL") and size. */
    private byte[] sps(int width, int height) {
        String codecs = representation.getAttribute("codecs");
        int profile = Integer.parseInt(codecs.substring(5, 7), 16);
        int constraints = Integer.parseInt(codecs.substring(7, 9), 16);
        int level = Integer.parseInt(codecs.substring(9, 11), 16);
        int widthMbs = (width + 15) / 16;
        int heightMbs = (height + 15) / 16;
        Bits bits = new Bits();
        bits.ue(0);           // seq_parameter_set_id
        bits.ue(0);           // log2_max_frame_num_minus4
        bits.ue(2);           // pic_order_cnt_type
        bits.ue(1);           // max_num_ref_frames
        bits.u(1, 0);         // gaps_in_frame_num_value_allowed_flag
        bits.ue(widthMbs - 1);
        bits.ue(heightMbs - 1);
        bits.u(1, 1);         // frame_mbs_only_flag
        bits.u(1, 1);         // direct_8x8_inference_flag
        boolean crop = widthMbs * 16 != width || heightMbs * 16 != height;
        bits.u(1, crop ? 1 : 0);
        if (crop) {
            bits.ue(0);
            bits.ue((widthMbs * 16 - width) / 2);
            bits.ue(0);
            bits.ue((heightMbs * 16 - height) / 2);
        }
        bits.u(1, 0);         // vui_parameters_present_flag
        bits.u(1, 1);         // rbsp_stop_one_bit
        byte[] rbsp = bits.bytes();
        byte[] sps = new byte[4 + rbsp.length];
        sps[0] = 0x67;
        sps[1] = (byte) profile;
        sps[2] = (byte) constraints;
        sps[3] = (byte) level;
        System.arraycopy(rbsp, 0, sps, 4, rbsp.length);
        return sps;
    }

    private byte[] mp4a() throws IOException {
        int rate = timescale();
        Element channelConfig = (Element) representation.getElementsByTagName("AudioChannelConfiguration").item(0);
        int channels = channelConfig != null ? Integer.parseInt(channelConfig.getAttribute("value")) : 2;
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        int rateIndex = 0;
        while (rates[rateIndex] != rate) {
            rateIndex++;
        }
        // The AudioSpecificConfig always gives audio object type 2 (AAC LC) and ignores the
        // representation's codecs string, so a manifest that names another AAC type still gets an
        // LC config here; a real AAC stream's config names the object type it was encoded with.
        int audioSpecificConfig = (2 << 11) | (rateIndex << 7) | (channels << 3);
        byte[] esds = fullBox("esds", 0, out -> {
            out.write(new byte[]{0x03, 25, 0, 1, 0});
            out.write(new byte[]{0x04, 17, 0x40, 0x15, 0, 0, 0});
            out.writeInt(Integer.parseInt(representation.getAttribute("bandwidth")));
            out.writeInt(Integer.parseInt(representation.getAttribute("bandwidth")));
            out.write(new byte[]{0x05, 2});
            out.writeShort(audioSpecificConfig);
            out.write(new byte[]{0x06, 1, 2});
        });
        return box("mp4a", out -> {
            out.write(new byte[6]);
            out.writeShort(1);
            out.write(new byte[8]);
            out.writeShort(channels);
            out.writeShort(16);
            out.writeInt(0);
            out.writeInt(rate << 16);
            out.write(esds);
        });
    }

    /** Media segment number (from 1): one fragment with the segment's samples. */
    byte[] segment(int number) throws IOException {
        boolean video = isVideo();
        long timescale = timescale();
        long start = (number - 1) * segmentMs() * timescale / 1000;
        long end = Math.min(number * segmentMs(), Duration.parse(mpd.getAttribute("mediaPresentationDuration")).toMillis()) * timescale / 1000;
        int sampleDuration = video ? 1000 / Integer.parseInt(representation.getAttribute("frameRate")) : 1024;
        int samples = (int) ((end - start) / sampleDuration);
        // A video sample is one 4-byte-length-prefixed slice NAL unit; an audio sample one AAC frame.
        byte[] sample = video ? new byte[]{0, 0, 0, 2, 0x65, (byte) 0x88} : new byte[16];
        byte[] trunPlaceholder = trun(samples, sampleDuration, sample.length, 0);
        int moofSize = 8 + (8 + 8) + 8 + (8 + 8) + (8 + 12) + trunPlaceholder.length;
        byte[] moof = box("moof", out -> {
            out.write(fullBox("mfhd", 0, o -> o.writeInt(number)));
            out.write(box("traf", o -> {
                o.write(fullBox("tfhd", 0x020000, t -> t.writeInt(1)));
                o.write(fullBox("tfdt", 0x01000000, t -> t.writeLong(start)));
                o.write(trun(samples, sampleDuration, sample.length, moofSize + 8));
            }));
        });
        byte[] mdat = box("mdat", out -> {
            for (int i = 0; i < samples; i++) {
                out.write(sample);
            }
        });
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        segment.write(moof);
        segment.write(mdat);
        return segment.toByteArray();
    }

    private static byte[] trun(int samples, int duration, int size, int dataOffset) throws IOException {
        return fullBox("trun", 0x000305, out -> {
            out.writeInt(samples);
            out.writeInt(dataOffset);
            out.writeInt(0x02000000);
            for (int i = 0; i < samples; i++) {
                out.writeInt(duration);
                out.writeInt(size);
            }
        });
    }

    /** An RBSP bit writer with exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            u(length - 1, 0);
            u(length, value + 1);
        }

        byte[] bytes() {
            if (count > 0) {
                u(8 - count, 0);
            }
            return out.toByteArray();
        }
    }
}
