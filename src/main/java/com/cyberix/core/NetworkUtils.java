/*
 * Static helpers for a binary protocol and for Android conveniences. The byte helpers read and
 * write big- and little-endian integers and NUL-terminated GBK strings. getMessage uses them to
 * pack a GameMessage into a fixed 272-byte packet. The Android helpers do resource lookup, toasts,
 * a connectivity check and bitmap decoding. For HTTP, openPostStream sends a form-encoded POST,
 * and its stream can be fed to readStreamToString. The class holds no state, and most failures are
 * logged and returned as null or false instead of thrown.
 */
package com.cyberix.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;
import android.view.Gravity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import com.cyberix.layout.GameMessage;
import cyberix.tv.mahjong.R;

public final class NetworkUtils {
  /**
   * Each byte is masked to 0..255 before shifting so sign extension cannot set high bits; 01 02 03
   * 04 gives 0x01020304.
   */
  public static int readIntBE(byte[] buf, int offset) {
    return (0xFF & buf[offset]) << 24 | (0xFF & buf[(offset + 1)]) << 16 | (0xFF & buf[(offset + 2)]) << 8 | buf[(offset + 3)] & 0xFF;
  }

  /**
   * Decodes GBK text from offset, stopping at the first NUL or after limit bytes, whichever comes
   * first; returns null if the charset is unavailable.
   */
  public static String readGbkString(byte[] buf, int offset, int limit) {
	  int i = cStringLength(buf, offset, limit);
	  byte[] text = copyBytes(buf, offset, new byte[i], 0, i);
    String str = null;
    try {
      str = new String(text, "GBK");
      return str;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * Returns buf so calls can be nested, as getMessage does.
   */
  private static byte[] writeIntBE(byte[] buf, int offset, int value)
  {
    buf[offset] = (byte)(value >> 24);
    buf[(offset + 1)] = (byte)(value >> 16);
    buf[(offset + 2)] = (byte)(value >> 8);
    buf[(offset + 3)] = (byte)value;
    return buf;
  }

  /**
   * Little-endian read in which each byte is widened to long before shifting, because an int shift
   * by 32 or more would wrap around.
   */
  public static long readLongLE(byte[] buf, short offset)
  {
    return buf[offset] & 0xFF | (long)(buf[(offset + 1)] & 0xFF) << 8 | (long)(buf[(offset + 2)] & 0xFF) << 16 | (long)(buf[(offset + 3)] & 0xFF) << 24 | (long)(buf[(offset + 4)] & 0xFF) << 32 | (long)(buf[(offset + 5)] & 0xFF) << 40 | (long)(buf[(offset + 6)] & 0xFF) << 48 | (long)(buf[(offset + 7)] & 0xFF) << 56;
  }

  /**
   * Little-endian read: 01 02 03 04 gives 0x04030201.
   */
  public static int readIntLE(byte[] buf, int offset)
  {
    return buf[offset] & 0xFF | (buf[(offset + 1)] & 0xFF) << 8 | (buf[(offset + 2)] & 0xFF) << 16 | (buf[(offset + 3)] & 0xFF) << 24;
  }

  /**
   * Only the low byte is masked, because the final cast to short drops the sign bits carried by
   * the shifted high byte: 12 34 gives 0x1234, and FF FE gives -2.
   */
  public static short readShortBE(byte[] buf, int offset)
  {
    return (short)((short)(buf[(offset + 1)] & 0xFF) | buf[offset] << 8);
  }

  /**
   * Same as readShortBE with the byte order swapped: 34 12 gives 0x1234.
   */
  public static short readShortLE(byte[] buf, int offset)
  {
    return (short)((short)(buf[offset] & 0xFF) | buf[(offset + 1)] << 8);
  }

  public static byte[] writeIntLE(byte[] buf, int offset, int value)
  {
    buf[(offset + 3)] = (byte)(value >> 24);
    buf[(offset + 2)] = (byte)(value >> 16);
    buf[(offset + 1)] = (byte)(value >> 8);
    buf[offset] = (byte)value;
    return buf;
  }

  public static byte[] copyBytes(byte[] src, int srcStart, byte[] dest, int destStart, int size)
  {
    System.arraycopy(src, srcStart, dest, destStart, size);
    return dest;
  }

  /**
   * Counts bytes before the first NUL, scanning at most limit bytes. For example, offset 4, limit
   * 8 and a NUL at index 6 give 2; with no NUL the result is limit.
   */
  public static int cStringLength(byte[] buf, int offset, int limit)
  {
    int i = 0;
	  for (int j = offset; ; j++)
    {
      if ((j >= limit + offset) || (buf[j] == 0)) {
        return i;
      }
      i++;
    }
  }

  /**
   * Header: target and cmd as big-endian shorts, then four single bytes, then valueA and valueB
   * big-endian at 8 and 12, with the body starting at 16. Later fields sit after the body. With a
   * 240-byte body, count lands at 256, index at 260, reserve5 at 262, valueC at 264 and valueD at
   * 268, ending exactly at 272.
   */
  public static byte[] getMessage(GameMessage gameMessage)
  {
    byte[] packet = new byte[272];
    packet[0] = (byte)(gameMessage.target >> 8);
    packet[1] = (byte)gameMessage.target;
    packet[2] = (byte)(gameMessage.cmd >> 8);
    packet[3] = (byte)gameMessage.cmd;
    packet[4] = gameMessage.seat;
    packet[5] = gameMessage.token;
    packet[6] = gameMessage.reserve3;
    packet[7] = gameMessage.reserve4;
    writeIntBE(writeIntBE(packet, 8, gameMessage.valueA), 12, gameMessage.valueB);

    copyBytes(gameMessage.data, 0, packet, 16, gameMessage.data.length);
    // changes the message's own body only; the packet already holds the copy
    gameMessage.data[239] = 55;
    short i5 = (short)(gameMessage.data.length + 16);
    writeIntBE(packet, i5, gameMessage.count);
    short i6 = (short)(i5 + 4);
    short i7 = (short)(i6 + 1);
    // index and reserve5 are written low byte first, unlike the big-endian ints around them.
    packet[i6] = ((byte)gameMessage.index);
    short i8 = (short)(i7 + 1);
    packet[i7] = ((byte)(gameMessage.index >> 8));
    short i9 = (short)(i8 + 1);
    packet[i8] = ((byte)gameMessage.reserve5);
    short i10 = (short)(i9 + 1);
    packet[i9] = ((byte)(gameMessage.reserve5 >> 8));
    writeIntBE(packet, i10, gameMessage.valueC);
    writeIntBE(packet, (short)(i10 + 4), gameMessage.valueD);
    return packet;
  }

  /**
   * Looks up a drawable by name in this app's package; getIdentifier returns 0 when no such
   * drawable exists.
   */
  public static int getDrawableId(Context ctx, String picId)
  {
	  Logger.log("picname = " + picId);
    return ctx.getResources().getIdentifier(picId, "drawable", ctx.getPackageName());
  }

  public static void showToast(Context context, String text, int time, boolean centerFlag)
  {
    Toast toast = Toast.makeText(context, text, time);
    if (centerFlag) {
      toast.setGravity(Gravity.CENTER, 0, 0);
    }
    toast.show();
  }

  /**
   * True only when an active network exists, reports itself connected and is in the CONNECTED
   * state; a missing service or any exception gives false.
   */
  public static boolean isNetworkAvailable(Context context)
  {
    try
    {
      ConnectivityManager manager = (ConnectivityManager)context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (manager != null)
      {
        NetworkInfo info = manager
            .getActiveNetworkInfo();
        if ((info != null) && (info.isConnected()) && (info.getState() == NetworkInfo.State.CONNECTED)) {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      Log.v("error", e.toString());
    }
    return false;
  }

/**
 * Decodes the showgang_bg drawable as RGB_565 and scales it to exactly 720x174; any failure is
 * logged and gives null.
 */
public static Bitmap loadBackgroundBitmap(Resources res)
  {
    Bitmap tmpBitmap = null;
    Bitmap targetBitmap = null;
    try
    {
    	InputStream statusBarBgStream = res.openRawResource(R.drawable.showgang_bg);
      BitmapFactory.Options ops = new BitmapFactory.Options();
      ops.inPreferredConfig = Bitmap.Config.RGB_565;
      ops.inPurgeable = true;
      ops.inInputShareable = true;
      ops.outHeight = (int)(174.0F);
      ops.outWidth = ((int)(720.0F));

      tmpBitmap = BitmapFactory.decodeStream(statusBarBgStream, null, ops);
      targetBitmap = Bitmap.createScaledBitmap(tmpBitmap, (int)(720.0F), (int)(174.0F), false);

      // createScaledBitmap can return its input unchanged when the size already matches, so the
      // source is recycled only if a separate copy was made.
      if ((tmpBitmap != null) && (tmpBitmap != targetBitmap) && (!tmpBitmap.isRecycled()))
      {
        tmpBitmap.recycle();
      }
      statusBarBgStream.close();
      if (targetBitmap == null) {
    	  Logger.log("CreateBitmapById1 err tmpbitmap is null");
      }
    }
    catch (Exception e)
    {
    	Logger.log("CreateBitmapById  err:" + e.toString());
    }
    return targetBitmap;
  }

  public static Bitmap decodeRawBitmap(Resources res, int resId)
  {
    Bitmap bitmap = null;
    try
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inPurgeable = true;
      options.inInputShareable = true;
      InputStream stream = res.openRawResource(resId);
      bitmap = BitmapFactory.decodeStream(stream, null, options);
    }
    catch (Exception e)
    {
    	Logger.log("CreateBitmapById err:" + e.toString());
    }
    return bitmap;
  }

  /**
   * Returns the response stream only for HTTP 200; other codes and any exception give null. Values
   * are URL-encoded with the charset named by resource when it is non-null, and keys are never
   * encoded. For example, a=1 and b=x y with UTF-8 become a=1&b=x+y, in the map's iteration order.
   */
  public static InputStream openPostStream(String url, Map paramsMap, String resource)
  {
    try
    {
      StringBuffer paramsBuf = new StringBuffer();
      String paramsStr = "";
      if (paramsMap != null)
      {
        Iterator it = paramsMap.entrySet().iterator();
        while (it.hasNext())
        {
          Map.Entry entry = (Map.Entry)it.next();
          Logger.log("key = " + (String)entry.getKey() + " value = " + (String)entry.getValue());
          if (resource != null) {
            paramsBuf.append((String)entry.getKey()).append("=").append(URLEncoder.encode((String)entry.getValue(), resource));
          } else {
            paramsBuf.append((String)entry.getKey()).append("=").append((String)entry.getValue());
          }
          paramsBuf.append("&");
        }
        // Removes the trailing & left by the loop; an empty or null map sends an empty body.
        if (paramsBuf.length() > 0) {
          paramsBuf.deleteCharAt(paramsBuf.length() - 1);
        }
        paramsStr = paramsBuf.toString();
      }
      URL URLPath = new URL(url);
      HttpURLConnection conn = (HttpURLConnection)URLPath
          .openConnection();
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      conn.setInstanceFollowRedirects(true);
      conn.setConnectTimeout(6000);
      conn.setRequestProperty("Content-Type",
          "application/x-www-form-urlencoded");
      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setRequestProperty("Charset", "UTF-8");

      DataOutputStream osDataOutputStream = new DataOutputStream(conn.getOutputStream());
      osDataOutputStream.writeBytes(paramsStr);
      osDataOutputStream.flush();
      osDataOutputStream.close();

      if (200 == conn.getResponseCode()) {
        return conn.getInputStream();
      }
    }
    catch (UnsupportedEncodingException e)
    {
    	Logger.log("getInputStreamByPost  err1:" + e.toString());
    }
    catch (MalformedURLException e)
    {
    	Logger.log("getInputStreamByPost  err2:" + e.toString());
    }
    catch (ProtocolException e)
    {
    	Logger.log("getInputStreamByPost  err3:" + e.toString());
    }
    catch (IOException e)
    {
    	Logger.log("getInputStreamByPost  err4:" + e.toString());
    }
    return null;
  }

  /**
   * Reads to end of stream in 1024-byte chunks and decodes the whole result as GB2312; a read
   * error keeps the bytes already read.
   */
  public static String readStreamToString(InputStream is)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] chunk = new byte[1024];
    try
    {
      int len = 0;
      while ((len = is.read(chunk, 0, 1024)) != -1)
      {
        out.write(chunk, 0, len);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e) { 
    }
    String str = null;
    try
    {
      str = new String(out.toByteArray(), "gb2312");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return str;
  }

  // position of the single set bit in the given byte
  public static byte bitIndex(byte self)
  {
    byte index = 0;
    // Shifts a probe bit left until it equals self, so 0x08 gives 3.
    for (byte bit = 1; bit != self; bit <<= 1)
    {
      index++;
    }
    return index;
  }

  /**
   * Forward distance modulo 4 from self's bit position to other's; the +4 keeps the sum
   * non-negative, so self 0x08 and other 0x01 give (0+4-3)%4 = 1.
   */
  public static byte rotationDiff(byte self, byte other)
  {
    return (byte)((bitIndex(other) + 4 - bitIndex(self)) % 4);
  }
}
