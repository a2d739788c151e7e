package CyvaVo;

/**
 * The options of a sky image that decide which sources it shows.
 */
public class SKYImageOptions
{
  private final double zenithMax, ampThreshold, rmsErrThreshold;
  private final boolean useZenithMaxFromData, rmsErrThresholdEnabled, onlyMaxAmplitudeSources;

  /**
   * @param zenithMax largest zenith shown, degrees
   * @param useZenithMaxFromData take the zenith limit from the data instead
   * @param ampThreshold smallest amplitude shown, dB
   * @param rmsErrThreshold largest RMS error shown, degrees, when enabled
   * @param onlyMaxAmplitudeSources show only the strongest source of each subcase
   */
  public SKYImageOptions(double zenithMax, boolean useZenithMaxFromData, double ampThreshold,
    double rmsErrThreshold, boolean rmsErrThresholdEnabled, boolean onlyMaxAmplitudeSources)
  {
    this.zenithMax = zenithMax;
    this.useZenithMaxFromData = useZenithMaxFromData;
    this.ampThreshold = ampThreshold;
    this.rmsErrThreshold = rmsErrThreshold;
    this.rmsErrThresholdEnabled = rmsErrThresholdEnabled;
    this.onlyMaxAmplitudeSources = onlyMaxAmplitudeSources;
  }

  public double getZenithMax() { return zenithMax; }

  public boolean getUseZenithMaxFromDataEnabled() { return useZenithMaxFromData; }

  public double getAmpThreshold() { return ampThreshold; }

  public double getRMSErrThreshold() { return rmsErrThreshold; }

  public boolean getRMSErrThresholdEnabled() { return rmsErrThresholdEnabled; }

  public boolean getUseOnlyMaxAmplitudeSourcesOfSubcases() { return onlyMaxAmplitudeSources; }
}
