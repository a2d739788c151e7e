package BRIRIRIX.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import BRIRIRIX.constants.TxMode;

import java.awt.Component;
import java.awt.Container;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DUMSQueryDialogTest {

	private final DUMSQueryDialog dialog;

	DUMSQueryDialogTest() throws Exception {
		dialog = new DUMSQueryDialog(null, null, "Query dialog");
	}

	@AfterEach
	void dispose() {
		dialog.dispose();
	}

	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName())) return child;
			Component found = child instanceof Container ? find((Container) child, name) : null;
			if (found != null) return found;
		}
		return null;
	}

	private void set(String name, String text) {
		((JTextField) find(dialog.getContentPane(), name)).setText(text);
	}

	@Test
	void fieldsMakeTheFilter() {
		set("start", "2024-03-01 00:00:00");
		set("end", "2024-03-02 12:30:00");
		((JComboBox<?>) find(dialog.getContentPane(), "operation")).setSelectedIndex(1);
		set("programs", "1, 3");
		((JComboBox<?>) find(dialog.getContentPane(), "txMode")).setSelectedItem(TxMode.TX_DISABLED_DIGI_OBL);
		set("txCodes", "ab123, CD456");

		DUMSQueryFilter f = dialog.createFilter();
		assertEquals(LocalDateTime.of(2024, 3, 1, 0, 0).toEpochSecond(ZoneOffset.UTC) / 60., f.getMinTime().getTimeInMinutes(), 1e-6);
		assertEquals(LocalDateTime.of(2024, 3, 2, 12, 30).toEpochSecond(ZoneOffset.UTC) / 60., f.getMaxTime().getTimeInMinutes(), 1e-6);
		assertEquals(Set.of(1), f.getOpModes());
		assertEquals(Set.of(1, 3), f.getProgNumbers());
		assertNull(f.getSchedNumbers());
		assertNull(f.getStationUniqueCodes());
		assertEquals(TxMode.TX_DISABLED_DIGI_OBL, f.getTxMode());
		assertEquals(Set.of("AB123", "CD456"), f.getTxUrsiCodes());
	}

	@Test
	void malformedFieldGivesNoFilter() {
		set("schedules", "1,x");
		assertNull(dialog.createFilter());
		set("schedules", "");
		set("end", "yesterday");
		assertNull(dialog.createFilter());
	}
}
