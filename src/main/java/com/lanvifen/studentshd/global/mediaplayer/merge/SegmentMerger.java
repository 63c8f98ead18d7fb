package com.lanvifen.studentshd.global.mediaplayer.merge;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Insert the spliced audio into the track
 */
public class SegmentMerger {
    private List<Segment> segments;
    private InputSource source;
    private RandomAccessFile output;
    private boolean bigEndian;


    /**
     * Initialize SegmentMerger
     *
     * @param segments segment list
     * @param source   source
     * @param path     out path
     */
    public SegmentMerger(List<Segment> segments, InputSource source, String path) {
        super();
        this.source = source;
        this.segments = segments;

        // Sorts the caller's list in place by start, so segments are merged in track order.
        Collections.sort(this.segments, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSegments((Segment) o1, (Segment) o2);
            }

            public int compareSegments(Segment o1, Segment o2) {
                return o1.start - o2.start;
            }
        });

        this.bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

        try {
            this.output = new RandomAccessFile(path, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            this.output = null;
        }
    }

    /**
     * Start merging
     *
     * @return false if the output could not be opened or there are no segments
     */
    public boolean merge() {
        // All positions assume 16-bit mono at 16000 Hz, which is 32 bytes per millisecond: a start
        // of 1500 ms is byte 48000 of the track.
        final int count = 2048;
        final int bytesPerSample = 2;
        final int sampleRate = 16000;

        // An empty list returns before any header is written.
        if (this.output == null || this.segments.size() == 0) {
            if (this.output != null) {
                try {
                    this.output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        // The 44-byte header is written first with zero sizes and patched by finalizeWavHeader.
        writeWavHeader(output); // placeholder, must be at the beginning

        // shift counts track bytes consumed so far, including silence padding.
        long shift = 0;
        int segCount = segments.size();

        byte[] sourceArr = new byte[count]; // Track audio
        byte[] extraArr = new byte[count]; // Audio of the inserted segment

        // A first segment at start 0 skips the lead-in copy.
        if (segments.get(0).start > 0) {
            // Gets the number of bytes from the start of the track to the start of the first segment.
            final long totalLen = segments.get(0).start * (bytesPerSample * sampleRate / 1000);

            // Copy the track up to the first segment.
            try {
                int read;
                // Reads stop at totalLen, so the track stays in step with the output; e.g. totalLen
                // 3000 reads and writes 2048 then 952.
                while ((read = this.source.read(sourceArr, (int) Math.min(count, totalLen - shift))) > 0) {
                    shift += read;
                    if (shift < totalLen) {
                        output.write(SampleMixer.mix(sourceArr, null, bigEndian), 0, read);
                    } else {
                        int writeLen = read - (int) (shift - totalLen);
                        output.write(SampleMixer.mix(sourceArr, null, bigEndian), 0, writeLen);
                        break;
                    }
                }

                // The track ended early: pad with silence
                if (shift < totalLen) {
                    // The track is replaced by a silent source, which isClosed reports as closed.
                    this.source = new RawSource(null);
                    while ((read = this.source.read(sourceArr, count)) > 0) {
                        shift += read;
                        if (shift < totalLen) {
                            output.write(SampleMixer.mix(sourceArr, null, bigEndian), 0, read);
                        } else {
                            int writeLen = read - (int) (shift - totalLen);
                            output.write(SampleMixer.mix(sourceArr, null, bigEndian), 0, writeLen);
                            break;
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // i is the index of the segment
        for (int i = 0; i < segCount; i++) {
            Segment segment = this.segments.get(i);

            InputSource input = SourceFactory.openSource(segment.path);

            // Segment length in bytes, e.g. 250 ms gives 8000.
            long totalLen = segment.length * (bytesPerSample * sampleRate / 1000);
            // A negative length means the whole segment file is used
            if (segment.length < 0) {
                totalLen = Long.MAX_VALUE;
            }

            long cur = 0;
            try {
                // Mix the segment with the track
                int read;
                // Each segment chunk is averaged with the same number of track bytes, so the track
                // keeps advancing while the segment plays.
                while ((read = input.read(extraArr, count)) > 0) {
                    // Zeroing first means a short track read mixes the segment against silence.
                    Arrays.fill(sourceArr, (byte) 0);
                    cur += read;
                    // Segment length reached: mix only the remaining part
                    if (cur >= totalLen) {
                        input.close();
                        // e.g. totalLen 8000 with 2048-byte reads gives cur 8192 on the fourth
                        // read, so writeLen is 1856.
                        int writeLen = read - (int) (cur - totalLen);
                        if (writeLen > 0) {
                            // shift advances by what the track returned, which can be less than
                            // requested near its end.
                            shift += Math.max(0, this.source.read(sourceArr, writeLen));
                            output.write(SampleMixer.mix(extraArr, sourceArr, bigEndian), 0, writeLen);
                        }
                        Arrays.fill(extraArr, (byte) 0);
                        break;
                    }
                    shift += Math.max(0, this.source.read(sourceArr, read));
                    output.write(SampleMixer.mix(extraArr, sourceArr, bigEndian), 0, read);
                    Arrays.fill(extraArr, (byte) 0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path; after the early close above this is a second call.
                input.close();
            }

            // After the last segment nextPos stays at Long.MAX_VALUE, so the rest of the track is
            // copied.
            long nextPos = Long.MAX_VALUE;
            // Copy the track up to the start of the next segment, or to its end after the last one

            if (i < segCount - 1) {
                nextPos = this.segments.get(i + 1).start * (bytesPerSample * sampleRate / 1000);
            }
            // The track has no data left after the last segment
            if (this.source.isClosed() && i == segCount - 1) {
                break;
            }

            // align is the count of track bytes left before the next segment; when the segment ran
            // past it, align is zero or negative and nothing is copied.
            long align = nextPos - shift;

            try {
                int read;
                // Chunks are capped at count bytes and shrink to land exactly on nextPos.
                int sz = (int) (align > count ? count : align);
                while ((read = this.source.read(sourceArr, sz)) > 0) {
                    shift += read;
                    align = nextPos - shift;
                    sz = (int) (align > count ? count : align);
                    output.write(SampleMixer.mix(sourceArr, null, bigEndian), 0, read);
                }

                // The track ended before the next segment: pad with silence
                if (shift < nextPos && i < segCount - 1) {
                    this.source = new RawSource(null);
                    while ((read = this.source.read(sourceArr, count)) > 0) {
                        shift += read;
                        if (shift < nextPos) {
                            output.write(SampleMixer.mix(sourceArr, null, bigEndian), 0, read);
                        } else {
                            int writeLen = read - (int) (shift - nextPos);
                            if (writeLen > 0) {
                                output.write(SampleMixer.mix(sourceArr, null, bigEndian), 0, writeLen);
                            }
                            break;
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Patches the sizes and closes output, so it must run after all samples are written.
            finalizeWavHeader(output);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // True whenever the output was opened, even if reading or writing failed along the way.
        return true;
    }

    /**
     * Writes a 44-byte header for 16-bit mono PCM at 16000 Hz. RandomAccessFile writes big-endian,
     * so each number is byte-reversed into the little-endian order WAV uses.
     */
    private static void writeWavHeader(RandomAccessFile o) {
        final int channels = 1;
        final int bitsPerSample = 16;
        final int sampleRate = 16000;

        try {
            // 1. RIFF
            o.writeBytes("RIFF");
            o.writeInt(0); // LEN - placeholder

            // 2. fmt + fmt length 16
            o.writeBytes("WAVE");
            o.writeBytes("fmt ");
            o.writeInt(Integer.reverseBytes(16)); // STRUCT_LEN
            o.writeShort(Short.reverseBytes((short) 1)); // PCM
            o.writeShort(Short.reverseBytes((short) channels)); // MONO/STEREO
            o.writeInt(Integer.reverseBytes(sampleRate));
            // Byte rate: 16000 × 1 × 16 / 8 = 32000 bytes per second.
            o.writeInt(Integer.reverseBytes((sampleRate * channels * bitsPerSample / 8)));
            // Block align: 2 bytes per sample frame.
            o.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8)));
            o.writeShort(Short.reverseBytes((short) bitsPerSample));

            // 3. data
            o.writeBytes("data");
            o.writeInt(0); // Length - placeholder

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offsets 4 and 40 are the RIFF size and data size fields of the header written by
     * writeWavHeader.
     */
    private static void finalizeWavHeader(RandomAccessFile o) throws IOException {
        // must be called after all data is written
        try {
            // ChunkSize = total length - chunk HEADER length
            long value = o.length();
            o.seek(4);
            // e.g. a 32044-byte file stores 32036.
            o.writeInt(Integer.reverseBytes((int) (value - 8)));

            // data is last, so it's simpler...
            o.seek(40);
            // Data size is the length minus the 44-byte header, e.g. 32000 for one second.
            o.writeInt(Integer.reverseBytes((int) (value - 44)));
        } finally {
            // output is closed even when patching fails, so the merger cannot write again.
            o.close();
        }
    }

}
