package BRIRIRIX.apps.tid.ingestion.d2d;

import IxreDor.Const;

/**
 * D2DFill
 *
 * Application-wide constants.
 * */
public class D2DFillConstants {

  /**
   * Taken from Const when the class is initialised.
   */
  public final static String PROJECT_NAME = Const.PROJECT_DIGISONDE.getName();
  public final static String APPLICATION_NAME = "D2DFill";
  public final static String APPLICATION_SHORT_NAME = "D2DFill";
  public final static String APPLICATION_VERSION = "1.0.0";
  public final static String APPLICATION_COPYRIGHT = "Copyright (c) Example Lab 2015";
  public final static String APPLICATION_FULL_NAME = "D2D data ingestion";
  /**
   * A persistent run ends when this file appears; D2DFill deletes it at startup.
   */
  public final static String STOP_FILE_NAME = "stop";

} // Class D2DFillConstants
