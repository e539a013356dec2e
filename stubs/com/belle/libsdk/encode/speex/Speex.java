// Stand-in for com.belle.libsdk.encode.speex.Speex (a JNI wrapper of libspeex, not served). It
// hands on to JSpeex (Debian's libjspeex-java, /usr/share/java/jspeex.jar, package
// org.xiph.speex) in narrowband mode 0: 160-sample frames.
package com.belle.libsdk.encode.speex;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

import java.io.StreamCorruptedException;
import java.util.Arrays;

public class Speex {

    private static final int MODE_NARROWBAND = 0;
    private static final int QUALITY = 8;
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;

    private SpeexEncoder encoder;
    private SpeexDecoder decoder;

    public void init() {
        encoder = new SpeexEncoder();
        encoder.init(MODE_NARROWBAND, QUALITY, SAMPLE_RATE, CHANNELS);
        decoder = new SpeexDecoder();
        decoder.init(MODE_NARROWBAND, SAMPLE_RATE, CHANNELS, false);
    }

    /**
     * Samples per frame: 160.
     */
    public int getFrameSize() {
        return encoder.getFrameSize();
    }

    /**
     * Encodes size samples of lin from offset, as whole frames (at least one; a short last frame
     * is padded with silence), into one packet at the start of encoded. Returns its byte count.
     */
    public int encode(short[] lin, int offset, byte[] encoded, int size) {
        int frameSize = encoder.getFrameSize();
        int frames = Math.max(1, (size - 1) / frameSize + 1);
        short[] frame = new short[frameSize];
        for (int i = 0; i < frames; i++) {
            int start = offset + i * frameSize;
            int count = Math.max(0, Math.min(frameSize, lin.length - start));
            Arrays.fill(frame, (short) 0);
            System.arraycopy(lin, start, frame, 0, count);
            encoder.processData(frame, 0, frameSize);
        }
        return encoder.getProcessedData(encoded, 0);
    }

    /**
     * Decodes one frame from the first size bytes of encoded into lin. Returns the sample count
     * (160), or 0 if the packet is corrupt.
     */
    public int decode(byte[] encoded, short[] lin, int size) {
        try {
            decoder.processData(encoded, 0, Math.max(0, Math.min(size, encoded.length)));
        } catch (StreamCorruptedException e) {
            return 0;
        }
        short[] out = new short[encoder.getFrameSize()];
        int n = decoder.getProcessedData(out, 0);
        System.arraycopy(out, 0, lin, 0, Math.min(n, lin.length));
        return n;
    }
}
