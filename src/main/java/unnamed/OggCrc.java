/*
 * Computes the Ogg page checksum, a table-driven MSB-first CRC-32 with polynomial 0x04c11db7.
 * update continues from crc_reg, so a header and its body can be summed in two calls starting from
 * 0.
 */
package unnamed;

public class OggCrc {

  private static int[] crc_lookup = new int[256];
  static {
    for (int i = 0; i < crc_lookup.length; i++) {
      int r = i << 24;
      for (int j = 0; j < 8; j++)
        if ((r & 0x80000000) != 0)
          r = (r << 1) ^ 0x04c11db7 /* ogg_crc_polynomial */;
        else
          r <<= 1;

      crc_lookup[i] = (r & 0xffffffff);
    }
  }

  public static int update(int crc_reg, byte[] data, int offset, int len) {
    int end = offset + len;
    int i;
    for (i = offset; i < end; i++) {
      crc_reg = (crc_reg << 8)
          ^ crc_lookup[(((crc_reg >>> 24) & 0xff) ^ (data[i] & 0xff))];
    }
    return crc_reg;
  }
}
