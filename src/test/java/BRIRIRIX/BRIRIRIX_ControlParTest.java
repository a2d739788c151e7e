package BRIRIRIX;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BRIRIRIX_ControlParTest {

	/** the start of a console program (TAV): no window, no database, no saved options */
	@Test
	void consoleStartRegistersParametersWithoutDialogs(@TempDir Path dir) {
		SetConst.set();
		AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
		BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(
				new String[] {"-sd:" + dir, dir.toString(), "sd", "onefile"}, 2);
		assertSame(cp, Const.getCP());
		assertTrue(cp.isStandalone() && cp.isConsoleMode());
		File ini = dir.resolve("cln.ini").toFile();
		ClnBRIRIRIX_ControlPar cln = new ClnBRIRIRIX_ControlPar(cp, new String[] {"-i:" + ini});
		assertSame(cln, Const.getCP().getClnCP());
		assertNull(cln.getConnectDialog());
		cln.saveProjectOptions();
		assertFalse(ini.exists(), "a standalone program saves no options");
	}
}
