package BRIRIRIX.apps.tid.ingestion.d2d;

import General.CommonConst;

/**
 * D2DFill
 *
 * Registers the application's identity (D2DFillConstants) as the common one.
 * */
class SetConst {

  private SetConst() {
  } // SetConst()

  /** makes CommonConst answer the names and version of D2DFill */
  static void set() {
    CommonConst.setApplication(D2DFillConstants.APPLICATION_NAME,
        D2DFillConstants.APPLICATION_SHORT_NAME, D2DFillConstants.APPLICATION_VERSION,
        D2DFillConstants.APPLICATION_COPYRIGHT, D2DFillConstants.APPLICATION_FULL_NAME);
  } // set()

} // Class SetConst
