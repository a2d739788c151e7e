/*
 * Holds optional criteria for measurements: a time range and sets of allowed station names,
 * operation modes, schedule numbers and program numbers. A null criterion admits every value,
 * while a non-null empty set admits none. accept tests a preface against the criteria in a fixed
 * order and stops at the first failing one. Each set can be installed as a caller's set, stored as
 * given and not copied, or replaced by a new one-element set.
 */
package IxreDor.database;

import General.TimeScale;

import IxreDor.Data.ScData.Preface.UniPreface;

import java.util.HashSet;
import java.util.Set;

/**
 * filter of measurements read from database.
 */
public class UMSQueryFilter {

    /**
     * the minimal time in query.
     */
    private TimeScale minTime;
    /**
     * the maximal time in query.
     */
    private TimeScale maxTime;
    /**
     * collection of allowed station unique names.
     */
    private Set<String> stationUniqueNames;
    /**
     * collection of allowed opModes.
     */
    private Set<Integer> opModes;
    /**
     * collection of allowed schedNumber.
     */
    private Set<Integer> schedNumbers;
    /**
     * collection of allowed progNumber.
     */
    private Set<Integer> progNumbers;

    /**
     * creates empty filter.
     */
    public UMSQueryFilter() {
    }

    /**
     * The station and program are read from the preface even when their criteria are null, so a
     * preface passed here needs both to be present.
     */
    public boolean accept(UniPreface preface){
        if (!acceptTime(preface.getStartTime())){
            return false;
        }
        if (!acceptStation(preface.getStation().getUniqueName())){
            return false;
        }
        if (!acceptOpMode(preface.getProgram().getOperationCode())){
            return false;
        }
        if (!acceptSchedNumber(preface.getSchedNumber())){
            return false;
        }
        if (!acceptProgNumber(preface.getProgNumber())){
            return false;
        }
        return true;
    }

    /**
     * Both bounds are inclusive: a time equal to minTime is not before it, and one equal to
     * maxTime is not after it, so both pass. A null bound leaves that side open.
     */
    public boolean acceptTime(TimeScale time){
        if(minTime != null){
            if (time.before(minTime)){
                return false;
            }
        }
        if(maxTime != null){
            if (maxTime.before(time)){
                return false;
            }
        }
        return true;
    }

    /**
     * The queried name is upper-cased before the lookup, so a set entry matches only in its
     * upper-case form; "abc" passes a set holding "ABC".
     */
    public boolean acceptStation(String stationUniqueName){
        if (stationUniqueNames != null){
            if (!stationUniqueNames.contains(stationUniqueName.toUpperCase())){
                return false;
            }
        }
        return true;
    }

    public boolean acceptOpMode(int opMode){
        if(opModes != null){
            if (!opModes.contains(opMode)){
                return false;
            }
        }
        return true;
    }

    public boolean acceptSchedNumber(int schedNumber){
        if (schedNumbers != null){
            if (!schedNumbers.contains(schedNumber)){
                return false;
            }
        }
        return true;
    }

    public boolean acceptProgNumber(int progNumber){
        if (progNumbers != null){
            if (!progNumbers.contains(progNumber)){
                return false;
            }
        }
        return true;
    }

    /**
     * creates filter with boundary times.
     * @param minTime the minimal time in query.
     * @param maxTime the maximal time in query.
     */
    public UMSQueryFilter(TimeScale minTime, TimeScale maxTime) {
        // Either bound may be null to leave that end of the range open.
        this.minTime  = minTime;
        this.maxTime = maxTime;
    }

    public TimeScale getMinTime() {
        return minTime;
    }

    public void setMinTime(TimeScale minTime) {
        this.minTime = minTime;
    }

    public TimeScale getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(TimeScale maxTime) {
        this.maxTime = maxTime;
    }

    public Set<String> getStationUniqueCodes() {
        return stationUniqueNames;
    }

    /**
     * With several names, the one returned depends on the set's iteration order.
     */
    public String getFirstStationUniqueCode(){
        if ((stationUniqueNames != null) && (stationUniqueNames.size() > 0)){
            return stationUniqueNames.iterator().next();
        } else {
            return null;
        }
    }

    /**
     * The set is stored as given, so later changes to it by the caller change what this filter
     * accepts.
     */
    public void setStationUniqueCodes(Set<String> stationUniqueCodes) {
        this.stationUniqueNames = stationUniqueCodes;
    }

    public void setStationUniqueCode(String stationUniqueCode){
        // Replaces any earlier set with a one-element set. The code is stored upper-cased, as
        // acceptStation compares it.
        stationUniqueNames = new HashSet<String>(1);
        stationUniqueNames.add(stationUniqueCode.toUpperCase());
    }

    public Set<Integer> getOpModes() {
        return opModes;
    }

    protected void setOpModes(Set<Integer> opModes) {
        this.opModes = opModes;
    }

    protected void setOpMode(int opMode) {
        // The one-element set replaces any earlier set, so this narrows the filter to exactly one
        // mode.
        opModes = new HashSet<Integer>(1);
        opModes.add(opMode);
    }

    public Set<Integer> getSchedNumbers() {
        return schedNumbers;
    }

    public void setSchedNumbers(Set<Integer> schedNumbers) {
        this.schedNumbers = schedNumbers;
    }

    public void setSchedNumber(int schedNumber) {
        // The one-element set replaces any earlier set, so only this schedule number passes
        // afterwards.
        this.schedNumbers = new HashSet<Integer>(1);
        this.schedNumbers.add(schedNumber);
    }

    public Set<Integer> getProgNumbers() {
        return progNumbers;
    }

    public void setProgNumbers(Set<Integer> progNumbers) {
        this.progNumbers = progNumbers;
    }

    public void setProgNumber(int progNumber) {
        // The one-element set replaces any earlier set, so only this program number passes
        // afterwards.
        this.progNumbers = new HashSet<Integer>(1);
        this.progNumbers.add(progNumber);
    }
}
