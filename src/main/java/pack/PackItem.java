/*
 * Bag entry data; PackAdapter labels each cell with name then count.
 */
package pack;

import android.graphics.Bitmap;

/**
 * 背包数据
 * 
 */
public final class PackItem
{
	public short id = 0;

	public String name = "";
	
	public int count = 0;

	public Bitmap bitmap = null;
}
