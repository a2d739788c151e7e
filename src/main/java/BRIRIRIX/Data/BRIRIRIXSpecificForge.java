package BRIRIRIX.Data;

import BRIRIRIX.Data.ScData.Group.Look;
import BRIRIRIX.Data.ScData.Preface.Preface;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * The forge of BRIRIRIX applications: readers hand out {@link Preface}, {@link Look} and
 * {@link HKHeader} objects.
 */
public class BRIRIRIXSpecificForge extends AppSpecificForge {

    @Override
    public UniPreface createPreface() {
        return new Preface();
    }

    @Override
    public GeneralLook createLook() {
        return new Look();
    }

    @Override
    public AbstractHKData createHKData() {
        return new HKHeader();
    }
}
