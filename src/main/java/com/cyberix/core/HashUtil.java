/*
 * Two MD5 helpers that turn the 16-byte digest into a 32-character hex string. One hashes a
 * string's bytes in the default charset and yields lowercase hex; the other streams a file in
 * 2048-byte chunks and yields uppercase hex. Both return null instead of throwing on any failure.
 */
package com.cyberix.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public final class HashUtil {
	
	 public static String md5Hex(String input) {  
	        MessageDigest md;  
	        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};  
	        try   
	        {  
                md = MessageDigest.getInstance("MD5");   
	            md.update(input.getBytes());  
	            byte[] b = md.digest();  
	            int len = b.length;  
	            char str[] = new char[len*2];  
	            int k = 0;  
	            for (int i = 0; i < len; i++)   
	            {  
	                byte byte0 = b [i];    
	                // Masking after the unsigned shift drops the byte's sign extension. For
	                // example, byte 0xA7 (-89) gives high nibble 10, written 'a', and low nibble
	                // 7.
	                str [k++] = hexDigits[byte0 >>>4 & 0xf];    
	                str [k++] = hexDigits[byte0 & 0xf];      
	                
	            }  
	            return new String(str);   
	        }   
	        catch(Exception ex)  
	        {  
	          return(null);  
	        }   
	    }  
	 
	 /**
	  * A missing or unreadable file yields null, and the finally block closes the stream however
	  * the method exits.
	  */
	 public static String md5File (String szFilename)
	   {
	      char[] hex = { '0', '1', '2', '3', '4', '5', '6',
	                     '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	      FileInputStream in = null;
	     
	      try {
	         MessageDigest md = MessageDigest.getInstance ("MD5");
	         in = new FileInputStream (szFilename);
	         byte[] buffer = new byte[2048];
	         int len = 0;
	         
	         while ((len = in.read (buffer)) != -1)
	          {
	            md.update (buffer, 0, len);
	          }
	         byte[] bytes = md.digest();
	         char[] exadecimal = new char[2*bytes.length];
	         int k = 0;
	         for (int i = 0; i < bytes.length; i++)
	         {
	            int j = bytes[i];
	            exadecimal[k++] = hex[(j >>> 4) & 0x0F];
	            exadecimal[k++] = hex[ j        & 0x0F];
	         }
	         return new String (exadecimal);
	      } catch (Exception e) {
	           return null;
	      } finally {
	         try {
	            if (in != null) {
	               in.close ();
	            }
	         } catch (IOException e) {
	            e.printStackTrace();
	        }
	      }
	   }  
}
