/*
 * Declares one static int constant, _all, set to zero.
 */
package iot.everlong.main;

public class BR {
  public static final int _all = 0;
}
