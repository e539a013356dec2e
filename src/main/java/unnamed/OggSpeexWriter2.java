/*
 * Writes an Ogg Speex stream to a file, building each page with inherited helpers and stamping it
 * with an OggCrc checksum. Callers open a path, write the header pages once, add encoded packets
 * with writePacket, and end with finish. finish flushes the last page with the end-of-stream flag
 * and closes the stream. Packets collect in pageBuffer, each with one lacing byte in segmentTable,
 * until a page is flushed. The granule position grows by a fixed sample count per packet and is
 * never reset, so it is cumulative across pages.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * 创建Ogg Speex编码文件到本地
 */

public class OggSpeexWriter2 extends OggSpeexWriter {
  private int mode;
  private int sampleRate;
  private int channels;
  private int frameCount;
  private boolean vbr;

  private int serialNumber;// Ogg文件的ID号，随意生成一个不同就可以
  private byte[] segmentTable;// 帧的大小数值数组

  private int pageSequence;// Ogg文件的页面序数
  private int segmentCount;
  private long granulePosition;
  private int packetsInPage;// 一页中内容包的总数
  private byte[] pageBuffer;// 存放音频数据的缓存, 一个包一个包的将音频数据填充到该buffer中
  private int pageLength;
  private OutputStream output;

  public OggSpeexWriter2(int mode, int sampleRate, int channels,
                         int frameCount, boolean vbr) {
    this();
    setParams(mode, sampleRate, channels, frameCount, vbr);
  }

  public OggSpeexWriter2() {
    // The field is still 0 here, so a random serial is always drawn for the stream.
    this.serialNumber = this.serialNumber == 0 ? new Random().nextInt()
        : this.serialNumber;
    // For example, a full page of 251 packets at 254 bytes each needs 63754 bytes, which fits in
    // 65565.
    this.pageBuffer = new byte[65565];
    this.pageLength = 0;
    this.segmentTable = new byte[0xff];
    this.segmentCount = 0;
    this.pageSequence = 0;
    this.packetsInPage = 0;
    this.granulePosition = 0;
  }

  private void setParams(int mode, int sampleRate, int channels,
                         int frameCount, boolean vbr) {
    this.mode = mode;
    this.sampleRate = sampleRate;
    this.channels = channels;
    this.frameCount = frameCount;
    this.vbr = vbr;
  }

  public void finish() throws IOException {
    // If nothing is pending, this still writes a page with no packets that carries the
    // end-of-stream flag.
    flushPage(true);
    this.output.close();
  }

  public void open(File file) throws IOException {
    file.delete();// 先删除同名文件
    this.output = new FileOutputStream(file);
  }

  public void openPath(String filePath) throws IOException {
    File file = new File(filePath);
    open(file);
  }

  /**
   * Writes two header pages. The first is the 80-byte Speex header, flagged as first page. The
   * second is the comment packet, whose lacing value assumes the prefixed string is
   * comment.getBytes().length + 8 bytes and under 255.
   */
  public void writeHeader(String comment) throws IOException {
    byte[] buffer = createOggPage(2, 0, this.serialNumber,
        this.pageSequence++, 1, new byte[]{80});// 标识头页，创建第一页OGG Page，其中包含了表示samplerate等信息的speex_header
    byte[] data = createSpeexHeader(this.sampleRate, this.mode,
        this.channels, this.vbr, this.frameCount);

    // The checksum covers the page header and then the packet bytes. It is written into byte 22,
    // the Ogg CRC field.
    int chksum = OggCrc.update(0, buffer, 0, buffer.length);// 计算checksum
    chksum = OggCrc.update(chksum, data, 0, data.length);

    writeIntLE(buffer, 22, chksum);// 重新计算checksum并重新写入

    this.output.write(buffer);
    this.output.write(data);

    buffer = createOggPage(0, 0, this.serialNumber, this.pageSequence++, 1,
        new byte[]{(byte) (comment.getBytes().length + 8)});
    data = createLengthPrefixedString(comment);

    chksum = OggCrc.update(0, buffer, 0, buffer.length);
    chksum = OggCrc.update(chksum, data, 0, data.length);
    writeIntLE(buffer, 22, chksum);

    this.output.write(buffer);
    this.output.write(data);
  }

  public void writePacket(byte[] data, int offset, int len)
      throws IOException {
    Logger2.debug("**************************data=" + data.toString() + " len=" + len);
    if (len <= 0)
      return;
    // Flushing once 251 packets are waiting keeps the segment count within the 255-entry table.
    if (this.packetsInPage > 250) {
      flushPage(false);
    }

    System.arraycopy(data, offset, this.pageBuffer, this.pageLength, len);

    this.pageLength += len;

    // Each packet takes a single lacing byte, so len is expected to stay under 255.
    this.segmentTable[(this.segmentCount++)] = (byte) len;// 此举是规定大小

    this.packetsInPage += 1;
    int nsamples = 0;
    if (this.mode == 2)
      nsamples = 640;
    else if (this.mode == 1)
      nsamples = 320;
    else
      nsamples = 160;

    // For example, with mode 0 and frameCount 1 each packet adds 160, so after 100 packets the
    // position is 16000.
    this.granulePosition += nsamples * this.frameCount;
  }

  private void flushPage(boolean eos) throws IOException {
    byte buffer[] = createOggPage(eos ? 4 : 0, this.granulePosition,
        this.serialNumber, this.pageSequence++, this.packetsInPage,
        this.segmentTable);// 0x04是最后一页，0x02是第一页

    int chksum = OggCrc.update(0, buffer, 0, buffer.length);
    chksum = OggCrc.update(chksum, this.pageBuffer, 0, this.pageLength);

    writeIntLE(buffer, 22, chksum);

    this.output.write(buffer);
    this.output.write(this.pageBuffer, 0, this.pageLength);
    // Resetting these counters starts the next page empty. granulePosition and pageSequence carry
    // over.
    this.pageLength = 0;
    this.segmentCount = 0;
    this.packetsInPage = 0;
  }
}
