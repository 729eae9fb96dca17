/*
 * Decrypts hex-encoded RC4 ciphertext into a UTF-8 string. decryptRc4 returns null when the data
 * or the key is null, and it uses its key argument, not the static field.
 */
package com.aldenia.crypto;

import com.cyberix.core.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class Rc4Decryptor 
{
	  public static String key = "RC4_KEY_PLACEHOLDER";
	  
	  public static String decryptRc4(String data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	  {
	    String result = null;
	    
	    Logger.log("decry_RC4  data = " + data);
	    if (data != null && key != null) {
	      Cipher cipher = Cipher.getInstance("RC4");
	      // String.getBytes with no charset, so the key bytes follow the platform default charset.
	      SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "RC4");
	      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
	      byte[] c = cipher.update(hexToBytes(data));
	      result = new String(c, "utf-8");
	    }

	    return result;
	  }
	  
	  private static byte[] hexToBytes(String data)
	  {
	    int i = 0; int j = data.length();int len = j / 2;
	    byte[] temp_bytes = data.getBytes();
	    byte[] data_bytes = new byte[len];

	    // Each pair of characters becomes one byte, the high digit shifted left four and XORed
	    // with the low one: 3f gives 48 ^ 15 = 63. An odd trailing character is ignored, and a
	    // non-hex character makes Byte.decode throw.
	    while (i < j / 2)
	    {
	      byte h = temp_bytes[(i * 2)];
	      byte l = temp_bytes[(i * 2 + 1)];
	      data_bytes[i] = ((byte)((char)Byte.decode(new StringBuilder().append("0x").append(new String(new byte[] { h })).toString()).byteValue() << '\004' ^ (char)Byte.decode(new StringBuilder().append("0x").append(new String(new byte[] { l })).toString()).byteValue()));
	      i++;
	    }

	    return data_bytes;
	  }
}
