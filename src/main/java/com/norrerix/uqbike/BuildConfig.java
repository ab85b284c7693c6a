package com.norrerix.uqbike;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "www.tbit.mxcx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mixiong";
  public static final int VERSION_CODE = 20100;
  public static final String VERSION_NAME = "v2.1.0";
}
