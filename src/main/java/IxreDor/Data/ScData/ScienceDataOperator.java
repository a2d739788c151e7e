package IxreDor.Data.ScData;

import IxreDor.Data.AbstractScPreface;

import java.io.Serializable;

/**
 * One stage of a science-data processing chain. A stage pulls data groups from its upstream stage
 * (<code>processor</code>) by <code>get()</code>; a <code>null</code> group is the end of data,
 * and end-of-measurement markers are passed through.
 */
public abstract class ScienceDataOperator implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** The upstream stage that this one pulls its data groups from. */
  protected transient ScienceDataOperator processor;
  /** Set once the upstream stage has reported the end of data. */
  protected transient boolean eod;

  /**
   * Hands on the upstream stage.
   * @param processor the stage to pull data groups from
   */
  public void setProcessor(ScienceDataOperator processor)
  {
    this.processor = processor;
  }

  /**
   * @return the next data group, an end-of-measurement marker, or null at the end of data
   */
  public abstract AbstractDataGroup get()
    throws InterruptedException, RequestForChangeDataProcessingException;

  /**
   * @return the parameters of this stage as rows {name, value}
   */
  public abstract String[][] getParameters();

  /**
   * @return true when this stage changes the groups it passes on in place
   */
  public abstract boolean isDataModifiedInPlace();

  /**
   * @param inPreface the preface of the incoming group
   * @return the preface to attach to the outgoing group; this stage does not change it
   */
  public AbstractScPreface getOutPreface(AbstractScPreface inPreface)
  {
    return inPreface;
  }
}
