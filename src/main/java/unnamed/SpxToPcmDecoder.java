/*
 * Decodes an Ogg Speex file to 16-bit PCM and then to WAV on whatever thread runs it. It reports
 * to a DecodeCallback through a Handler bound to the constructing thread's Looper. run walks the
 * file page by page: it reads the 27-byte page header and the segment table, then treats each
 * segment as one packet. It skips the Speex header and comment packets and decodes the rest into a
 * PCM file in the cache directory. That file is then converted to a WAV file, whose path goes to
 * onSuccess. Failures arrive as error 6003.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belle.libsdk.encode.speex.Speex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * spx解码线程
 */
public class SpxToPcmDecoder implements Runnable {

    private String inputPath;
    private String pcmPath;
    private String wavPath;
    private Speex speex;
    private int frameSize;
    private boolean decoding = false;
    private DecodeCallback listener;
    private Handler handler;

    public SpxToPcmDecoder(final String source, DecodeCallback callback) {
        this.inputPath = source;
        // Both outputs use fixed names in the cache directory, so each decode overwrites the
        // previous one's files.
        pcmPath = RecordFileUtils.getCacheDir().getAbsolutePath() + "/decord.pcm";
        wavPath = RecordFileUtils.getCacheDir().getAbsolutePath() + "/decord.wav";
        speex = new Speex();
        speex.init();
        frameSize = speex.getFrameSize();
        listener = callback;
        if (listener != null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            // Success always reports wavPath, not msg.obj. Any other what value is
                            // passed on as the error code, which run sets to 6003.
                            listener.onSuccess(wavPath);
                            break;
                        default:
                            listener.onError(msg.what, (String) msg.obj);
                            break;
                    }
                }
            };
        }
    }

    @Override
    public void run() {
        Log.e("time", "start:" + System.currentTimeMillis());
        long fileLength;
        int packetLength;
        int checkSum;
        int segmentCount;
        byte[] header = new byte[2048];
        byte[] data = new byte[0x10000];

        RandomAccessFile oggIn = null;
        FileOutputStream pcmOut = null;
        try {
            int packetCount = 0;

            oggIn = new RandomAccessFile(inputPath, "r");
            File file = new File(inputPath);
            fileLength = file.length();
            Log.e("tag", "fileLength = " + fileLength);

            pcmOut = new FileOutputStream(new File(this.pcmPath));
            // Pages are read back to back until the file pointer reaches the length taken at the
            // start.
            while (oggIn.getFilePointer() < fileLength) {
                Log.e("tag", "filePointer = " + oggIn.getFilePointer());
                // read page header
                oggIn.readFully(header, 0, 27); // read header
                // Bytes 22 to 25 of an Ogg page header hold its CRC, so granulepos1 keeps the
                // stored checksum for the comparison after the page.
                int granulepos1 = readInt32LE(header, 22);
                readInt64LE(header, 6);

                // clear checksum
                header[22] = 0;
                header[23] = 0;
                header[24] = 0;
                header[25] = 0;
                checkSum = OggCrc.update(0, header, 0, 27);

                // A page without the OggS capture pattern ends the run with no message posted. The
                // finally block still closes both files.
                if (!"OggS".equals(new String(header, 0, 4))) {
                    System.err.println("missing ogg id!");
                    return;
                }

                // get page segment count
                segmentCount = header[26] & 0xFF;
                oggIn.readFully(header, 27, segmentCount);

                checkSum = OggCrc.update(checkSum, header, 27, segmentCount);

                // for each segment (each sized 0-255 bytes) for this page
                // (max 255 segments)
                for (int index = 0; index < segmentCount; index++) {
                    packetLength = (int) header[index + 27] & 0xFF;
                    // A lacing value of 255 means the packet continues into the next segment. That
                    // case ends the run without a message, so only packets under 255 bytes are
                    // handled.
                    if (packetLength == 0xFF) {
                        System.err.println("sorry, don't handle 255 sizes!");
                        return;
                    }
                    oggIn.readFully(data, 0, packetLength);
                    checkSum = OggCrc.update(checkSum, data, 0, packetLength);
                    // Until a valid Speex header is seen, packets are skipped one at a time. After
                    // it, exactly one comment packet is skipped and every later packet is decoded.
                    if (packetCount == 0) {// 第一个包是文件头
                        if (isSpeexHeader(data, 0, packetLength, true)) {
                            packetCount++;
                        } else {
                            packetCount = 0;
                        }
                    } else if (packetCount == 1) {// 第二个包是Vender comment,不要
                        packetCount++;
                    } else {
                        // One packet yields at most one frame (getFrameSize() samples), written
                        // as two bytes per decoded sample.
                        short[] decData = new short[frameSize];
                        // decData is new for each packet, so any slots past nsamples stay zero;
                        // the min() limit keeps them out of the file.
                        int nsamples = speex.decode(data, decData, packetLength);
                        if (nsamples > 0) {
                            byte[] newData = shortsToBytes(decData);
                            pcmOut.write(newData, 0, Math.min(nsamples, frameSize) * 2);
                        }
                        packetCount++;
                    }
                }
                // A mismatch posts error 6003, but decoding goes on with the next page, so the
                // callback can get an error and later a success.
                if (checkSum != granulepos1) {
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = 6003;
                        message.obj = "spx to pcm 编码失败";
                        handler.sendMessage(message);
                    }
                }
            }
            // Streams are closed before the conversion, so the PCM file is complete when it is
            // read.
            if (oggIn != null) {
                oggIn.close();
            }
            if (pcmOut != null) {
                pcmOut.close();
            }
            try {
                WavEncoder.getInstance().convertPcmToWav(pcmPath, wavPath);
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = wavPath;
                    handler.sendMessage(message);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = 6003;
                    message.obj = "spx to pcm 编码失败";
                    handler.sendMessage(message);
                }
            }
            Log.e("time", "onPcmSuccess:" + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                Message message = Message.obtain();
                message.what = 6003;
                message.obj = "spx to pcm 编码失败";
                handler.sendMessage(message);
            }
        } finally {
            FileUtils.close(oggIn);
            FileUtils.close(pcmOut);
        }
    }


    private boolean isSpeexHeader(final byte[] data, final int offset, final int length, final boolean extended_speex_header) throws Exception {
        if (length != 80) {
            System.out.println("Oooops");
            return false;
        }
        // OggSpeexWriter2 gives its header packet a lacing value of 80, matching the length
        // required here.
        String speexstr = new String(data, offset, 8);
        if ("Speex   ".equals(speexstr)) {
            int mode = data[offset + 40] & 0xFF;
            if (extended_speex_header) {
                int rate = readInt32LE(data, offset + 36);
                int nbChannels = readInt32LE(data, offset + 48);
                int framesPerPacket = readInt32LE(data, offset + 64);
                int frameSize = readInt32LE(data, offset + 56);
            }
            return true;
        }
        return false;
    }

    protected int readInt32LE(final byte[] data, final int offset) {
        // Little-endian. The top byte is not masked, so it supplies the sign: for example, bytes
        // 01 00 00 80 give 0x80000001, a negative int.
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16) | (data[offset + 3] << 24);
    }

    protected long readInt64LE(final byte[] data, final int offset) {
        return (data[offset] & 0xFFL) | ((data[offset + 1] & 0xFFL) << 8) | ((data[offset + 2] & 0xFFL) << 16) | ((data[offset + 3] & 0xFFL) << 24)
                | ((data[offset + 4] & 0xFFL) << 32) | ((data[offset + 5] & 0xFFL) << 40) | ((data[offset + 6] & 0xFFL) << 48) | ((long) data[offset + 7] << 56);
    }

    public byte[] shortsToBytes(short[] data) {
        int size = data.length;
        int loop = 0;
        byte[] value = new byte[size << 1];
        for (int i = 0; i < size; i++) {
            // Low byte first, so for example 0x1234 becomes 0x34 then 0x12, the same order that
            // bytesToShorts reads.
            value[loop++] = (byte) (data[i] >> 0);
            value[loop++] = (byte) (data[i] >> 8);
        }
        return value;
    }
}
