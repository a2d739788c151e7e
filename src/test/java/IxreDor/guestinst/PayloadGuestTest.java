/*
 * Tests PayloadGuest through a subclass that reaches its protected state. check returns 2 and sets
 * a message when the length is below 4 or above the maximum. A maximum of -1 lifts the upper
 * bound, and a passing check clears the old message. handle runs the check before process and
 * reports a bad packet on standard error.
 */
package IxreDor.guestinst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import General.MSQueue;

class PayloadGuestTest {

  /** A guest instrument: packet type 42, 4 to 10 bytes, or 4 bytes up with max -1. */
  static class Guest extends PayloadGuest {
    /**
     * Stays -1 unless process runs, so a value of 2 here shows the error was already set when
     * process ran.
     */
    int errorSeenByProcess = -1;

    Guest(int max, int length) {
      super("Guest", 4, max, 42, new byte[length]);
    }

    /** Gives the packet another length and upper limit, as a new packet would. */
    Guest resize(int length, int max) {
      // Writes the inherited fields directly, so check sees the new bounds without a new packet.
      this.length = length;
      maxTypeLength = max;
      return this;
    }

    String msg() {
      return errMsg;
    }

    @Override
    protected void process() throws InterruptedException {
      errorSeenByProcess = error;
      super.process();
    }
  }

  @Test
  void checkAppliesBothLimitsAndClearsOldResult() {
    assertEquals(0, new Guest(-1, 100).check());
    Guest g = new Guest(10, 11);
    assertEquals(2, g.check());
    assertTrue(g.msg().endsWith(", should be between 4 and 10, but is 11"), g.msg());
    assertEquals(0, g.resize(10, 10).check());
    assertNull(g.msg());
    assertEquals(2, g.resize(3, -1).check());
    assertTrue(g.msg().endsWith(", should be >= 4, but is 3"), g.msg());
  }

  @Test
  void handleChecksThenProcessesAndReportsBadPacket() throws InterruptedException {
    Guest g = new Guest(10, 2);
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream old = System.err;
    // Standard error is captured for the report and restored in finally.
    System.setErr(new PrintStream(err, true));
    try {
      g.handle(new MSQueue());
    } finally {
      System.setErr(old);
    }
    assertEquals(2, g.errorSeenByProcess);
    assertEquals(2, g.getError());
    assertTrue(err.toString().contains("bad Guest packet"), err.toString());
    assertTrue(err.toString().contains(", 2, but shoud be between 4 and 10"), err.toString());
  }
}
