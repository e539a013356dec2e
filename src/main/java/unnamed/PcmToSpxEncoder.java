/*
 * Converts a raw PCM file into an Ogg Speex file on whatever thread runs it, and reports the
 * outcome to an EncodeCallback. The whole input is read into memory, split into little-endian
 * 16-bit samples, encoded one Speex frame at a time and written through a SpeexFileWriter.
 * Outcomes are posted to a Handler created in the constructor. The callback therefore runs on the
 * constructing thread's Looper, which that thread must have.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belle.libsdk.encode.speex.Speex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * pcm转spx线程
 */
public class PcmToSpxEncoder implements Runnable {

    private String inputPath;
    private String outputPath;
    private int frameSize;
    private Speex speex;
    private SpeexFileWriter writer;
    private int encodedLength = 1024;
    private EncodeCallback listener;
    private Handler handler;

    public PcmToSpxEncoder(String source, String dest, EncodeCallback callback) {
        inputPath = source;
        outputPath = dest;
        speex = new Speex();
        speex.init();
        frameSize = speex.getFrameSize();
        writer = new SpeexFileWriter();
        writer.setSampleRate(16000);
        this.listener = callback;
        if (this.listener != null) {
            // Message 1 carries the output path to onSuccess. Any other what value is reported as
            // error 6003 with the text in obj. Without a callback no Handler exists, and run posts
            // nothing.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            listener.onSuccess((String) msg.obj);
                            break;
                        default:
                            listener.onError(6003, (String) msg.obj);
                            break;
                    }
                }
            };
        }
    }


    public void run() {
        Logger2.info("编码开始");
        writer.start(outputPath);
        FileInputStream fis = null;
        try {
            File file = new File(inputPath);
            fis = new FileInputStream(file);

            // The buffer holds the whole file, so input size is bounded by memory and by the int
            // cast of the length.
            byte[] data = new byte[(int) file.length()];
            byte[] encodedData = new byte[frameSize];
            fis.read(data);
            short[] shortData = bytesToShorts(data);
            for (int offset = 0; offset < shortData.length; offset += frameSize) {
                short[] buffer = new short[frameSize];
                // 最后一帧不足时补零
                System.arraycopy(shortData, offset, buffer, 0, Math.min(frameSize, shortData.length - offset));
                // Each call encodes exactly frameSize samples. The first encodedLength bytes are
                // then copied out, so each packet is written at its real size.
                encodedLength = speex.encode(buffer, 0, encodedData, buffer.length);
                byte[] newEncoded = new byte[encodedLength];
                System.arraycopy(encodedData, 0, newEncoded, 0, encodedLength);
                writer.writeFrame(newEncoded, encodedLength);
            }
            writer.stop();
            if (handler != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = outputPath;
                handler.sendMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (handler != null) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "pcm to spx 编码失败";
                handler.sendMessage(message);
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * byte转short
     */
    private short[] bytesToShorts(byte[] data) {
        // Two bytes make one sample, low byte first, and an odd trailing byte is dropped. For
        // example, bytes 0x34, 0x12 give 0x1234, and 0x00, 0xFF give -256 because the high byte
        // keeps its sign.
        int size = data.length >> 1;
        int loop = 0;
        short[] value = new short[size];
        for (int i = 0; i < size; i++) {
            value[i] = (short) ((data[loop++] & 0xff) | (data[loop++] << 8));
        }
        return value;
    }
}
