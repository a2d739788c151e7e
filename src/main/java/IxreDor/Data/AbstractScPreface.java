package IxreDor.Data;

import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * The preface of a science measurement as readers and data groups hand it out.
 */
public abstract class AbstractScPreface extends AbstractCommonScPreface {

    /**
     * @return the preface with the measurement sizes (numbers of groups, ranges, antennas...)
     */
    public abstract UniPreface getUniPreface();
}
