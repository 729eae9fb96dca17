/*
 * Declares a final class that has no fields or methods.
 */
package com.dallanex.huafubao.model;

public final class Placeholder {
}
