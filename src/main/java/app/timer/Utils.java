/*
 * Static helpers with no shared state. They read and write little-endian ints and shorts in byte
 * arrays, read zero-terminated GBK strings, and fill a fixed 272-byte buffer from a Packet. They
 * also decode bitmaps from raw resources in RGB_565, open a POST response stream and read it as
 * gb2312 text, and format second counts as Chinese unit strings or clock strings. Several catch
 * their own exceptions and return null instead of throwing.
 */
package app.timer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import model.Header;
import net.Packet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class Utils {

	/**
	 * Swaps 1 and 3 and keeps 2; any other value, including negatives, becomes 0.
	 */
	public static byte remapCode(byte v) {
		switch (v) {
		case 1:
			v = 3;
			break;
		case 2:
			v = 2;
			break;
		case 3:
			v = 1;
			break;
		default:
			v = 0;
		}
		return v;
	}

	public static int getDrawableId(Context c, String picName) {
		Log2.log("picname = " + picName);
		Resources r = c.getResources();
		// getIdentifier searches only the app's own package and returns 0 when no drawable has
		// that name.
		return r.getIdentifier(picName, "drawable", c.getPackageName());
	}

	public static int readInt(byte[] buf, int offset) {
		// Little-endian: the first byte is least significant, and masking each byte with 0xff
		// stops sign extension. For example, bytes 01 02 00 00 give 513, and offset+3 must be
		// inside buf.
		return (buf[offset] & 0xff) | ((buf[offset + 1] & 0xff) << 8)
				| ((buf[offset + 2] & 0xff) << 16)
				| ((buf[offset + 3] & 0xff) << 24);
	}

	public static Bitmap loadBitmap(Resources res, int resId) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel with no alpha. Any failure is logged and null is
			// returned.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			InputStream is = res.openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			Log2.log("CreateBitmapById err:" + e.toString());
		}
		return bitmap;
	}

	public static Bitmap loadScaledBitmap(Resources res, int resId, int width,
			int height) {
		Bitmap tmpbitmap = null;
		try {
			InputStream is = res.openRawResource(resId);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.outHeight = height;
			opts.outWidth = width;
			Bitmap tmpbitmap2 = BitmapFactory.decodeStream(is, null, opts);
			// The decoded bitmap is stretched to width by height without filtering. If decoding
			// yields null, createScaledBitmap throws, the exception is logged and null is
			// returned.
			tmpbitmap = Bitmap.createScaledBitmap(tmpbitmap2, width, height,
					false);
			// createScaledBitmap can hand back its source when the size already matches, so
			// recycling is skipped then to keep the result usable.
			if (tmpbitmap2 != null && tmpbitmap2 != tmpbitmap
					&& !tmpbitmap2.isRecycled()) {
				tmpbitmap2.recycle();
			}
			is.close();
			if (tmpbitmap == null) {
				Log2.log("CreateBitmapById1 err tmpbitmap is null");
			}
		} catch (Exception ex) {
			Log2.log("CreateBitmapById  err:" + ex.toString());
		}
		return tmpbitmap;
	}

	/**
	 * Writes no request body. It returns the response stream only for HTTP 200 and gives null for
	 * any other code or any exception, and the caller must read and close the stream.
	 */
	public static InputStream openPost(String httppath) {
		InputStream in = null;
		try {
			URL url = new URL(httppath);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");

			con.setUseCaches(false);
			con.setInstanceFollowRedirects(true);
			con.setConnectTimeout(6000);

			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "gb2312");

			int code = con.getResponseCode();
			if (code == 200) {
				in = con.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * Yields a single unit after whole days and then whole hours are removed: minutes when 60 or
	 * more seconds remain, otherwise seconds. For example, 3725 gives 125 left and so 2分钟. Zero,
	 * negative input or an exact hour gives 0秒.
	 */
	public static String formatDuration(int sec) {
		String durStr = "0秒";
		int tmpSec = sec % 86400;
		if (tmpSec > 0) {
			if (tmpSec >= 3600) {
				tmpSec = tmpSec % 3600;
				if (tmpSec >= 60) {
					durStr = tmpSec / 60 + "分钟";
				} else {
					durStr = tmpSec + "秒";
				}
			} else if (tmpSec >= 60) {
				durStr = tmpSec / 60 + "分钟";
			} else {
				durStr = tmpSec + "秒";
			}
		}
		return durStr;
	}

	/**
	 * With format set, the result is always HH:MM:SS, so 3725 gives 01:02:05 and zero or negative
	 * input gives 00:00:00. Without it, the result is HH:MM, or 00:MM under an hour, with :SS
	 * added only when the seconds are nonzero: 3600 gives 01:00 and 125 gives 00:02:05. Hours are
	 * at most 23 after the day modulo.
	 */
	public static String formatClock(int sec, boolean format) {
		String durStr = "00:00";
		int tmpSec = sec % 86400;
		if (format) {
			if (tmpSec > 0) {
				if (tmpSec >= 3600) {
					if (tmpSec / 3600 > 9) {
						durStr = tmpSec / 3600 + ":";
					} else {
						durStr = "0" + tmpSec / 3600 + ":";
					}
					tmpSec = tmpSec % 3600;
					if (tmpSec >= 60) {
						if (tmpSec / 60 > 9) {
							durStr += (tmpSec / 60) + ":";
						} else {
							durStr += "0" + (tmpSec / 60) + ":";
						}
					} else {
						durStr += "00:";
					}
					tmpSec = tmpSec % 60;
					if (tmpSec > 0) {
						if (tmpSec > 9) {
							durStr += tmpSec;
						} else {
							durStr += "0" + tmpSec;
						}
					} else {
						durStr += "00";
					}
				} else {
					if (tmpSec >= 60) {
						if (tmpSec / 60 > 9) {
							durStr = "00:" + (tmpSec / 60) + ":";
						} else {
							durStr = "00:" + "0" + (tmpSec / 60) + ":";
						}
					} else {
						durStr = "00:" + "00:";
					}
					tmpSec = tmpSec % 60;
					if (tmpSec > 0) {
						if (tmpSec > 9) {
							durStr += tmpSec;
						} else {
							durStr += "0" + tmpSec;
						}
					} else {
						durStr += "00";
					}
				}
			} else {
				durStr = "00:00:00";
			}
		} else {
			if (tmpSec > 0) {
				if (tmpSec >= 3600) {
					if (tmpSec / 3600 > 9) {
						durStr = tmpSec / 3600 + ":";
					} else {
						durStr = "0" + tmpSec / 3600 + ":";
					}
					tmpSec = tmpSec % 3600;
					if (tmpSec >= 60) {
						if (tmpSec / 60 > 9) {
							durStr += (tmpSec / 60);
						} else {
							durStr += "0" + (tmpSec / 60);
						}
					} else {
						durStr += "00";
					}
					tmpSec = tmpSec % 60;
					if (tmpSec > 0) {
						if (tmpSec > 9) {
							durStr += ":" + tmpSec;
						} else {
							durStr += ":0" + tmpSec;
						}

					}
				} else {
					if (tmpSec >= 60) {
						if (tmpSec / 60 > 9) {
							durStr = "00:" + (tmpSec / 60);
						} else {
							durStr = "00:" + "0" + (tmpSec / 60);
						}
					} else {
						durStr = "00:" + "00";
					}
					tmpSec = tmpSec % 60;
					if (tmpSec > 0) {
						if (tmpSec > 9) {
							durStr += ":" + tmpSec;
						} else {
							durStr += ":0" + tmpSec;
						}
					}
				}
			} else {
				durStr = "00:00";
			}
		}
		return durStr;
	}

	/**
	 * Reads to the end of the stream in 1024-byte chunks and then decodes everything as gb2312. A
	 * read error stops reading, but the bytes gathered so far are still decoded. The stream is not
	 * closed here.
	 */
	public static String readText(InputStream ins) {
		int len = 0;
		byte[] buf = new byte[1024];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		String text = null;
		try {
			while ((len = ins.read(buf, 0, 1024)) != -1) {
				bout.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

		try {
			text = new String(bout.toByteArray(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * Every element must be a Header. The length is held in a byte, so the loops run only for
	 * lists of at most 127 elements.
	 */
	public static void sortByX(List array) {
		byte length = (byte) array.size();
		for (byte i = 0; i < length; i++) {

			for (byte j = 0; j < length - 1; j++) {
				// Swaps elements i and j whenever i has the smaller code, which moves smaller
				// codes toward the front.
				if (((model.Header) array.get(i)).code < ((model.Header) array
						.get(j)).code) {
					Header temp = (Header) array.get(i);
					array.set(i, array.get(j));
					array.set(j, temp);
				}
			}
		}
	}

	public static byte[] buildPacket(Packet msg) {

		// The buffer is always 272 bytes long. Bytes 0..7 hold kind, sub, status and flag as
		// little-endian shorts, bytes 8..11 hold mode, level, state and the low byte of code, and
		// the payload starts at byte 12.
		byte[] data = new byte[272];

		writeShort(data, 0, msg.kind);
		writeShort(data, 2, msg.sub);
		writeShort(data, 4, msg.status);
		writeShort(data, 6, msg.flag);
		data[8] = msg.mode;
		data[9] = msg.level;
		data[10] = msg.state;
		data[11] = (byte) msg.code;
		byte index = 12;
		Log2.log("data.length=" + data.length + " index=" + index
				+ " msg.data.length=" + msg.data.length);
		// sub is the total length including the 12-byte header, so sub 40 copies 28 data bytes. It
		// must be between 12 and 272, and msg.data must hold at least sub-12 bytes, or arraycopy
		// throws.
		data = copyBytes(msg.data, 0, data, index, msg.sub - index);
		index += (msg.data.length);
		return data;
	}

	/**
	 * Little-endian counterpart of readInt, with the low byte at offset.
	 */
	public static byte[] writeInt(byte[] buf, int offset, int n) {
		buf[offset + 3] = (byte) (n >> 24);
		buf[offset + 2] = (byte) (n >> 16);
		buf[offset + 1] = (byte) (n >> 8);
		buf[offset] = (byte) n;
		return buf;
	}

	/**
	 * Little-endian counterpart of readShort, with the low byte first.
	 */
	public static byte[] writeShort(byte[] buf, int offset, short n) {
		buf[offset + 1] = (byte) (n >> 8);
		buf[offset] = (byte) n;
		return buf;

	}

	public static byte[] copyBytes(byte[] src, int srcStart, byte[] dest,
			int destStart, int size) {
		// Returns dest so calls can be chained. Ranges beyond either array make arraycopy throw.
		System.arraycopy(src, srcStart, dest, destStart, size);
		return dest;
	}

	public static String readCString(byte[] buf, int offset, int limit) {
		int len = 0;
		// Scans at most limit bytes for a zero. If none is found, all limit bytes are decoded; a
		// zero at offset gives an empty string.
		for (int i = offset; i < offset + limit; i++) {
			if (buf[i] != 0) {
				len++;
			} else {
				break;
			}
		}
		byte[] temp = new byte[len];
		temp = copyBytes(buf, offset, temp, 0, len);
		String text = null;
		try {
			text = new String(temp, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	public static short readShort(byte[] buf, int offset) {
		// The high byte is not masked, but its sign bits land above bit 15 and the short cast
		// drops them, so bytes 34 12 give 0x1234.
		return (short) ((short) (buf[offset] & 0xff) | (buf[offset + 1] << 8));
	}

	// length of the zero-terminated string at offset, counting the terminator
	public static short cStringLength(byte[] buf, int offset) {
		short len = 0;
		int tmplen = buf.length;
		// If no zero byte follows offset, counting stops at the buffer end and includes no
		// terminator, whereas "ab" followed by a zero gives 3.
		for (int i = offset; i < tmplen; i++) {
			if (buf[i] != 0) {
				len++;
			} else {
				len++;
				break;
			}
		}
		return len;
	}
}
