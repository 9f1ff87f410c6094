/*
 * Holds one permission name string, which contains a package name placeholder.
 */
package com.obratix.uo.demo.uc;

public final class Manifest {
  public static final class permission {

    public static final String MIPUSH_RECEIVE="_PACKAGENAME_.permission.MIPUSH_RECEIVE";
  }
}
