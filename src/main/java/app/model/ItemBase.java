/*
 * Base record of public fields with no behaviour; MapData extends it.
 */
package app.model;

public class ItemBase
{
	public long timestamp;
	public byte level;
	public byte state ;
    
	public String name=null;
    public int index=0;
    public byte kind = 0;
    public String text=null;
}
