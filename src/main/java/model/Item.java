/*
 * Plain mutable holder for a text and a count, starting empty and zero.
 */
package model;

// 简单数据项
public final class Item {
    public String text = "";
    public int count = 0;
}
