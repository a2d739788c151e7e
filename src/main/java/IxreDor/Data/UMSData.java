package IxreDor.Data;

import General.AbstractStation;

import IxreDor.IxreDor_ControlPar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data the client has loaded: one UMSDataList per operation code, the current station and
 * the current record index of each operation and station. Listeners hear of loaded data and of
 * a change of the current station.
 */
public class UMSData<S extends AbstractStation> {

    private final IxreDor_ControlPar<S> cp;
    private final UMSScanner scanner = new UMSScanner();
    private final Map<Integer, UMSDataList<S>> dataLists = new TreeMap<>();
    private final Map<String, Integer> recordIndexes = new HashMap<>();
    private final List<UMSDataChangedListener<S>> dataListeners = new ArrayList<>();
    private final List<UMSDataStationChangedListener<S>> stationListeners = new ArrayList<>();
    private S currentStation;
    private S prevStation;
    private boolean dataChanged;

    public UMSData(IxreDor_ControlPar<S> cp) {
        this.cp = cp;
    }

    public IxreDor_ControlPar<S> getCP() { return cp; }
    public UMSScanner getScanner() { return scanner; }

    /**
     * Prepares a load: clears the changed state and, unless the new data is added to the loaded
     * one, closes and drops all loaded data, the saved record indexes and the current station.
     */
    public void initLoad(boolean addSessions) {
        dataChanged = false;
        if (!addSessions) {
            for (UMSDataList<S> list : dataLists.values())
                list.close();
            recordIndexes.clear();
            currentStation = null;
        }
    }

    /** @return the list of the operation, created empty when missing */
    public UMSDataList<S> getUMSDataList(int opCode) {
        return dataLists.computeIfAbsent(opCode, UMSDataList::new);
    }

    /** Notes that data of the operation was added. */
    public void setDataChanged(int opCode) { dataChanged = true; }
    /** @return true when data was added since the last initLoad */
    public boolean isDataChanged() { return dataChanged; }

    public void fireUMSDataChangedEvent() {
        UMSDataChangedEvent<S> e = new UMSDataChangedEvent<>(this);
        for (UMSDataChangedListener<S> l : new ArrayList<>(dataListeners))
            l.stateChanged(e);
    }

    /**
     * @return the current station: the one set, or else the first station of the loaded data;
     *         null when nothing is loaded
     */
    @SuppressWarnings("unchecked")
    public S getCurrentStation() {
        if (currentStation != null)
            return currentStation;
        for (UMSDataList<S> list : dataLists.values())
            if (list.getStationsQty() > 0)
                return (S) list.getStation(0);
        return null;
    }

    /**
     * Makes the station current and tells the station listeners, which save the index of the
     * station left with {@link #setPrevStationCurrentRecordIndex}.
     */
    public void setCurrentStation(S station) {
        prevStation = getCurrentStation();
        currentStation = station;
        UMSDataStationChangedEvent<S> e = new UMSDataStationChangedEvent<>(this);
        for (UMSDataStationChangedListener<S> l : new ArrayList<>(stationListeners))
            l.stateChanged(e);
    }

    /** @return the saved record index of the operation for the current station, 0 when none */
    public int getCurrentRecordIndex(int opCode) {
        return recordIndexes.getOrDefault(key(opCode, getCurrentStation()), 0);
    }

    /** Saves the record index of the operation for the station that was current before. */
    public void setPrevStationCurrentRecordIndex(int opCode, int index) {
        recordIndexes.put(key(opCode, prevStation), index);
    }

    /** @return the current station's records of the operation; an empty list when none */
    public UMSRecordList getCurrentStationUMSRecordList(int opCode) {
        UMSDataList<S> list = dataLists.get(opCode);
        S station = getCurrentStation();
        int stInd = list == null || station == null ? -1 : list.getStationIndex(station);
        return stInd < 0 ? new UMSRecordList(opCode) : (UMSRecordList) list.getRecordList(stInd);
    }

    public void addUMSDataChangedListener(UMSDataChangedListener<S> l) { dataListeners.add(l); }
    public void removeUMSDataChangedListener(UMSDataChangedListener<S> l) { dataListeners.remove(l); }
    public void addUMSDataStationChangedListener(UMSDataStationChangedListener<S> l) { stationListeners.add(l); }
    public void removeUMSDataStationChangedListener(UMSDataStationChangedListener<S> l) { stationListeners.remove(l); }

    private static String key(int opCode, AbstractStation station) {
        return opCode + ":" + (station == null ? "" : station.getUniqueName());
    }
}
