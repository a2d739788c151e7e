package IxreDor.Data;

/**
 * Programs and schedules of a sounder.
 */
public class ProgSched
{
  /** The parts whose stored layout has a subversion. */
  public enum SubComponent
  {
    /** program parameters; their subversion is Const.getProgramSubversion() */
    PROGRAMS
  }
}
