package unnamed;

/**
 * Static helpers that write into buffers supplied by the caller without bounds checks. Buffers
 * must already be large enough.
 */
public abstract class OggSpeexWriter {

    /**
     * 写一个Ogg页。
     * 
     * @param out 输出的buffer。
     * @param offset 输出的offset。
     * @param header 头字节。
     * @param granulepos 流中的位置。
     * @param serial 串行ID。
     * @param pageno 页号
     * @param length 内容长度
     * @param segments 内容
     * @return 写入的字节数。
     */
    public static int writeOggPage(byte[] out, int offset, int header, long granulepos, int serial, int pageno, int length, byte[] segments){
        // The page header is 27 bytes: "OggS", version 0, header type, 8-byte granule, serial,
        // page number, a checksum left as 0, and a one-byte segment count. The segment table
        // follows it.
        writeAscii(out, offset, "OggS");
        out[offset + 4] = 0;
        out[offset + 5] = (byte)header;
        writeLongLE(out, offset + 6, granulepos);
        writeIntLE(out, offset + 14, serial);
        writeIntLE(out, offset + 18, pageno);
        writeIntLE(out, offset + 22, 0);
        // length is stored in one byte, so only values 0 to 255 survive.
        out[offset + 26] = (byte)length;
        System.arraycopy(segments, 0, out, offset + 27, length);
        
        // Example: length 3 gives 27 + 3 = 30 bytes.
        return 27 + length;
    }
    
    /**
     * 创建一个Ogg页。
     * 
     * @param header 头字节。
     * @param granulepos 流中的位置。
     * @param serial 串行ID。
     * @param pageno 页号
     * @param length 内容长度
     * @param segments 内容
     * @return byte数组
     */
    public static byte[] createOggPage(int header, long granulepos, int serial, int pageno, int length, byte[] segments){
        // Sized for the header and segment table only; the packet data is not included.
        byte[] page = new byte[27 + length];
        writeOggPage(page, 0, header, granulepos, serial, pageno, length, segments);
        return page;
    }
    
    /**
     * 写Speex头。
     * @param out 输出的buffer。
     * @param offset 输出的offset。
     * @param sampleRate 采样率
     * @param mode 模式
     * @param channels 通道数。
     * @param vbr vbr
     * @param pframes 包的帧数。
     * @return 写入的字节数。
     */
    public static int writeSpeexHeader(byte[] out, int offset, int sampleRate, int mode, int channels, boolean vbr, int pframes){
        // The Speex header always occupies exactly 80 bytes.
        writeAscii(out, offset, "Speex   "); /* 0-7 Speex header */

        writeAscii(out, offset + 8, "speex-1.2rc"); /* 8-27 Speex version*/
        System.arraycopy(new byte[11], 0, out, offset + 17, 11); /* 17-27 填零 */

        writeIntLE(out, offset + 28, 1);  /* 28-31 speex_version_id */
        writeIntLE(out, offset + 32, 80);  /* 32-35 speex_header_size */

        writeIntLE(out, offset + 36, sampleRate);  /* 36-39 rate */

        writeIntLE(out, offset + 40, mode);  /* 40-43 mode */

        writeIntLE(out, offset + 44, 4);  /* 44-47 mode_bitstream_version */
        writeIntLE(out, offset + 48, channels);    /* 48-51 nb_channels */
        // A bitrate of -1 is written as FF FF FF FF.
        writeIntLE(out, offset + 52, -1);   /* 52-55 bitrate */

        /* 56-59 frame_size */
        writeIntLE(out, offset + 56, 160 << mode);

        /* 60-63 vbr */
        writeIntLE(out, offset + 60, (vbr) ? 1 : 0);

        /* 64-67 frames_per_packet */
        writeIntLE(out, offset + 64, pframes);

        writeIntLE(out, offset + 68, 0);  /*68-71 extra_headers */

        writeIntLE(out, offset + 72, 0);  /*72-75 reserved1 */

        writeIntLE(out, offset + 76, 0);  /*76-79 reserved2 */

        return 80;
    }
    
    /**
     * 创建Speex头。
     * @param sampleRate 采样率
     * @param mode 模式
     * @param channels 通道数。
     * @param vbr vbr
     * @param pframes 包的帧数。
     * @return byte数组。
     */
    public static byte[] createSpeexHeader(int sampleRate, int mode, int channels, boolean vbr, int pframes){
        byte[] out = new byte[80];
        writeSpeexHeader(out, 0, sampleRate, mode, channels, vbr, pframes);
        return out;
    }
    
    /**
     * 写长度前缀字符串。
     * 
     * @param out 输出的buffer。
     * @param offset 输出的offset。
     * @param str str
     * @return 写入的字节数。
     */
    public static int writeLengthPrefixedString(byte[] out, int offset, String str) {
        // Layout: 4-byte length, the string bytes, then a 4-byte zero. Example: "abc" takes 4 + 3
        // + 4 = 11 bytes.
        int len = str.getBytes().length;
        writeIntLE(out, offset, len);
        
        writeAscii(out, offset + 4, str);
        
        writeIntLE(out, offset + 4 + len, 0);
        return 4 + 4 + len;
    }
    
    /**
     * 创建长度前缀字符串。
     * 
     * @param str str
     * @return byte数组。
     */
    public static byte[] createLengthPrefixedString(String str){
        byte[] out = new byte[4 + 4 + str.getBytes().length];
        writeLengthPrefixedString(out, 0, str);
        return out;
    }

    /**
     * 写int，小端格式。
     * 
     * @param out 输出的buffer。
     * @param offset 输出的offset。
     * @param i 写的数字。
     */
    public static void writeIntLE(byte[] out, int offset, int i) {
        // Low byte first. The unsigned shift means negative values keep every bit; 80 becomes 50
        // 00 00 00.
        out[offset + 0] = (byte)((i) & 0xFF);
        out[offset + 1] = (byte)((i >>> 8) & 0xFF);
        out[offset + 2] = (byte)((i >>> 16) & 0xFF);
        out[offset + 3] = (byte)((i >>> 24) & 0xFF);
    }
    
    /**
     * 写long，小端格式。
     * 
     * @param out 输出的buffer。
     * @param offset 输出的offset。
     * @param i 写的数字。
     */
    public static void writeLongLE(byte[] out, int offset, long i){
        out[offset + 0] = (byte)((i) & 0xFF);
        out[offset + 1] = (byte)((i >>> 8) & 0xFF);
        out[offset + 2] = (byte)((i >>> 16) & 0xFF);
        out[offset + 3] = (byte)((i >>> 24) & 0xFF);
        out[offset + 4] = (byte)((i >>> 32) & 0xFF);
        out[offset + 5] = (byte)((i >>> 40) & 0xFF);
        out[offset + 6] = (byte)((i >>> 48) & 0xFF);
        out[offset + 7] = (byte)((i >>> 56) & 0xFF);
    }

    /**
     * 写一个字符串。
     * 
     * @param out 输出的buffer。
     * @param offset 输出的offset。
     * @param s 字符串。
     */
    public static void writeAscii(byte[] out, int offset, String s) {
        // Uses the platform default charset and writes no terminator.
        byte[] bytes = s.getBytes();
        System.arraycopy(bytes, 0, out, offset, bytes.length);
    }
}
