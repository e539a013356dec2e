/*
 * Wraps OggSpeexWriter2 to write Speex frames as an Ogg file. start opens the file and writes the
 * header pages, writeFrame adds one packet per call, and stop finishes and closes it.
 */
package unnamed;

import java.io.IOException;

/**
 * 音频转换为Ogg并写入本地
 */

public class SpeexFileWriter {
  private boolean vbr = false;
  private int mode = 0;
  private int channels = 1;
  private int sampleRate = 16000;
  private int frameCount = 1;

  OggSpeexWriter2 writer = null;

  /**
   * 创建输出路径
   */
  public void start(String fileName) {
    openFile(fileName);
  }

  private void openFile(String fileName) {
    // These values are forced on every open, so a rate given to setSampleRate is overwritten
    // before the writer is built.
    this.mode = 0;
    this.sampleRate = 16000;
    this.vbr = true;

    this.writer = new OggSpeexWriter2(this.mode, this.sampleRate,
        this.channels, this.frameCount, this.vbr);
    try {
      this.writer.openPath(fileName);
      this.writer.writeHeader("Encoded with:test by jdoe ");
    } catch (IOException e) {
    e.printStackTrace();
    // With the writer null, later writeFrame and stop calls do nothing.
    this.writer = null;
    }
  }

  public void stop() {
    if (this.writer != null) {
    try {
    this.writer.finish();
    } catch (IOException e) {
    e.printStackTrace();
    }
    this.writer = null;
    }
    Logger2.debug("writer closed!");
  }

  public void writeFrame(byte[] data, int len) {
    if (this.writer == null) {
      return;
    }
    try {
      this.writer.writePacket(data, 0, len);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void setSampleRate(int sampleRate) {
    this.sampleRate = sampleRate;
  }
}
