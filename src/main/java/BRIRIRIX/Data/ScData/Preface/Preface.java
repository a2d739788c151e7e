package BRIRIRIX.Data.ScData.Preface;

import CyvaVo.BadUddException;
import CyvaVo.Station;

import General.AbstractStation;

import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * The preface of a BRIRIRIX measurement; its station comes from the station database (UDD).
 */
public class Preface extends UniPreface {

    private Station station;

    /**
     * @return the station id
     */
    public int getSID() {
        return sid;
    }

    /**
     * @return the station with this preface's SID
     * @throws IllegalStateException if the station database does not know the SID
     */
    @Override
    public AbstractStation getStation() {
        if (station == null) {
            try {
                station = Station.getStationFromUDD(sid);
            } catch (BadUddException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return station;
    }
}
