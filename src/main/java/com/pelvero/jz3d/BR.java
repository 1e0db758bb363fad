/*
 * Two fixed integer identifiers, zero for _all and one for viewModel.
 */
package com.pelvero.jz3d;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
