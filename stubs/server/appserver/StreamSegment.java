// Part of the stand-in for the app's servers (see AppServer, SeedFiles): a stream's segment, the fragmented MP4 that an
// HLS player reads (file type; a movie of one track with its movie extends box; one fragment whose samples cover the
// record's length): a video track of small frames, one each 100 ms, as the player needs frames to show the picture and
// report its position.
package appserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class StreamSegment {

    private StreamSegment() {
    }

    /** A box: its size, its type, then its content. */
    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteBuffer box = ByteBuffer.allocate(size).putInt(size).put(type.getBytes(StandardCharsets.US_ASCII));
        for (byte[] part : parts) {
            box.put(part);
        }
        return box.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    /** One picture each FRAME ms. */
    private static final int FRAME = 100;

    /** The segment of a stream of the given length in ms: an H.263 video track (176x144, timescale 1000) of one-byte frames. */
    static byte[] of(long lengthMillis) {
        int count = (int) ((lengthMillis + FRAME - 1) / FRAME);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, (int) lengthMillis, 0x00010000, 0x01000000, 0, 0),
                ints(matrix), new byte[24], ints(2));
        byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, (int) lengthMillis, 0, 0, 0, 0), ints(matrix), ints(176 << 16, 144 << 16));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, 1000, count * FRAME, 0x55c40000));
        byte[] hdlr = box("hdlr", ints(0, 0), "vide".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), new byte[1]);
        byte[] header = box("vmhd", ints(1, 0, 0));
        byte[] dinf = box("dinf", box("dref", ints(0, 1), box("url ", ints(1))));
        // the sample entry: a visual entry of 176x144 with its H.263 decoder box
        byte[] entry = box("s263", ints(0, 1, 0, 0, 0, 0, (176 << 16) | 144, 0x00480000, 0x00480000, 0, 1 << 16), new byte[30],
                ints(0x0018ffff), box("d263", ints(0), new byte[]{0, 10, 0}));
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), entry), box("stts", ints(0, 0)), box("stsc", ints(0, 0)),
                box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)));
        byte[] trak = box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", header, dinf, stbl)));
        byte[] moov = box("moov", mvhd, trak, box("mvex", box("trex", ints(0, 1, 1, FRAME, 1, 0))));
        byte[] ftyp = box("ftyp", "iso6".getBytes(StandardCharsets.US_ASCII), ints(0), "iso6isommp41".getBytes(StandardCharsets.US_ASCII));
        // one fragment: every sample of the default length and size, the data right after the fragment's box
        int moofSize = 8 + 16 + 8 + 16 + 20 + 20; // the fragment's box: mfhd, traf (tfhd, tfdt, trun)
        byte[] moof = box("moof", box("mfhd", ints(0, 1)), box("traf", box("tfhd", ints(0x020000, 1)),
                box("tfdt", ints(1 << 24, 0, 0)), box("trun", ints(1, count, moofSize + 8))));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.writeBytes(ftyp);
        file.writeBytes(moov);
        file.writeBytes(moof);
        file.writeBytes(box("mdat", new byte[count]));
        return file.toByteArray();
    }
}
