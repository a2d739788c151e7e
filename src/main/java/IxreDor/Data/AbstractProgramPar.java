package IxreDor.Data;

/**
 * The parameters of a measurement program as an editor keeps them; each version of them is a
 * subclass.
 */
public abstract class AbstractProgramPar
{
  public abstract int getOperationCode();

  public abstract void putOperationCode(int value);

  /** Copies the parameters of another version into this one. */
  public abstract void fillFrom(AbstractProgramPar programPar);

  /** @return the parameters of this version made from those of the previous version */
  public abstract AbstractProgramPar upgradeFromPreviousVersion(AbstractProgramPar previousProgramPar);
}
