/*
 * Encrypts strings with AES and renders the cipher bytes as uppercase hex; it also computes
 * lowercase-hex MD5 digests. encrypt runs aesEncrypt and then bytesToHex. encryptWithDefaultKey
 * gets its key by hashing the client secret with md5 and keeping 16 hex characters through
 * md5Half.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
	private static final Object algorithm = "AES";
	static boolean debugEnabled = false;

	public static String encrypt(String src, String key){


				byte[] encrypted = aesEncrypt(src, key);

				String s = bytesToHex(encrypted);

			return s;

	}

	/**
	 * Encrypts the UTF-8 bytes of src in one doFinal call with PKCS5 padding and returns the raw
	 * cipher bytes. Any of the caught exceptions is printed and the method returns null, including
	 * a key whose byte length AES rejects.
	 */
	private static byte[] aesEncrypt(String src, String key){
		try {
			 SecretKeySpec skeySpec=new SecretKeySpec(keyBytes(key),"AES");
			 Cipher cipher=Cipher.getInstance("AES/ECB/PKCS5Padding");
			 byte[] srcBytes = src.getBytes("utf-8");
			 cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			  byte[] encrypted=cipher.doFinal(srcBytes);  
			  
			 return encrypted;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}
  
	/**
	 * A non-null key uses the platform default charset, so its byte count must be 16, 24 or 32 for
	 * AES; a null key gives a new 24-byte array.
	 */
	private static byte[] keyBytes(String key) {
		  
		if (key != null) {

			return key.getBytes();
			
		} else {

			return new byte[24];
		}
	}
  

	public static  String bytesToHex(byte[] data) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < data.length; i++) {
			// The 0xFF mask maps a signed byte to 0..255 first, so byte -1 gives "FF"; a single
			// digit is padded, so byte 10 gives "0A".
			String hexString = Integer.toHexString(data[i] & 0xFF);

			sb.append((hexString.length() == 1 ? "0" + hexString : hexString).toUpperCase());
		}
		return sb.toString();
	}
	
	/**
	 * 取 MD5 十六进制摘要的第 8 到 24 个字符
	 * 
	 * @param key
	 * @return
	 */
	public static  String md5Half(String key) {
		// The MD5 hex string is 32 characters; indexes 8 to 23 give 16 ASCII characters, which
		// keyBytes turns into a 16-byte AES-128 key.
		return md5(key).substring(8, 24);
	}
	public static String md5(String plainText) {  
	     String revalue="";  
	       try {  
	    	 MessageDigest md = MessageDigest.getInstance("MD5"); 
	    	 revalue=bytesToLowerHex(md.digest(plainText.getBytes()));  
	        }  
 	       catch (Exception e)  
	       {  
 	    	 e.printStackTrace();  
         }  
             return revalue;  
	    }  
	 
	public static String bytesToLowerHex(byte[] bytes) {  
	        StringBuffer md5str = new StringBuffer();  
	        // 把字节数组转为小写十六进制字符串
	        for (int i = 0; i < bytes.length; i++) {  
	            int digital = bytes[i];  
	      
	            // Adding 256 maps a byte such as -1 to 255 ("ff"); values below 16 get a leading
	            // zero, so 5 gives "05".
	            if (digital < 0) {  
	                digital += 256;  
	            }  
	            if (digital < 16) {  
	                md5str.append("0");  
	            }  
	            md5str.append(Integer.toHexString(digital));  
	        }  
	        return md5str.toString();  
	} 

	/**
	 * 默认加密
	 * 
	 * @param src
	 * @return
	 */
	public static String encryptWithDefaultKey(String src) {
		return encrypt(src, md5Half(AppConfig.getClientSecret()));
	}
	  
}
