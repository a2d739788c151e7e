package IxreDor.Data.ScData;

/**
 * Raised by a science-data operator when the data it receives ask for another chain of
 * data-processing steps.
 */
public class RequestForChangeDataProcessingException extends Exception
{
  private static final long serialVersionUID = 1L;
}
