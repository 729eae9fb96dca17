/*
 * Plain mutable holder for a code, a length, flags and a text label.
 */
package model;

public final class Header {
    public short code;
    public short length;
    public short flags;
    public String label;
}
