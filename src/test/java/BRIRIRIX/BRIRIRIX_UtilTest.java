/*
 * Checks that BRIRIRIX_Util.getTxMode gives the same mode for a ProgramV3 as for the operation it
 * holds, and that an operation with code 3 comes out as TX_DISABLED.
 */
package BRIRIRIX;

import static BRIRIRIX.Data.Program.ProgramV3Test.program;
import static org.junit.jupiter.api.Assertions.*;

import BRIRIRIX.Data.Program.ProgramV3;
import BRIRIRIX.constants.TxMode;
import IxreDor.Data.AbstractProgram;
import org.junit.jupiter.api.Test;

class BRIRIRIX_UtilTest {

    @Test
    void txModeOfProgramOrOperation() throws Exception {
        // The mode must agree whether it is asked of the whole program or of its operation alone.
        ProgramV3 oblique = new ProgramV3(program(0, 3, 1, 0, 3, "000007"));
        assertEquals(TxMode.TX_DISABLED_DIGI_OBL, BRIRIRIX_Util.getTxMode(oblique));
        assertEquals(TxMode.TX_DISABLED_DIGI_OBL, BRIRIRIX_Util.getTxMode((AbstractProgram) oblique.getOperation()));
        // channel equalization (code 3) never transmits, whatever bytes follow
        assertEquals(TxMode.TX_DISABLED, BRIRIRIX_Util.getTxMode(new ProgramV3(program(0, 3, 3, 0, 0, ""))));
    }
}
