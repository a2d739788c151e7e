package IxreDor.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Polarizations.
 */
public enum Polarizations {
    /**
     * Not applicable polaroization.
     */
    POL_NA      (-1, "N/A", "Not Applicable"),
    /**
     * general combined O- and X-polarization.
     */
    POL_OX      ( 0,  "OX", "O and X polarizations"), 
    /**
     * O-polarization (ordinary).
     */
    POL_O       ( 1,   "O", "O-polarization"),
    /**
     * X-polarization (extraordinary).
     */
    POL_X       ( 2,   "X", "X-polarization"),
	/**
	 * linear summed polarization
	 */
    POL_LINEAR  ( 3,  "L", "linear polarization");

    /**
     * initial map size.
     */
    private static int hashSize       = 2*values().length + 1;
    /**
     * free position factor of map.
     */
    private static float hashLoadFactor = 0.5f;

    /**
     * the map to serach entries by their numeric identifications.
     */
    private static final Map<Integer,Polarizations> mapById   = new HashMap<>(hashSize, hashLoadFactor);

    /**
     * the map to serach entries by their names.
     */
    private static final Map<String,Polarizations> mapByName = new HashMap<>(hashSize, hashLoadFactor);

    /**
     * fill maps with instances of enum.
     */
    static {
        // This block runs after all constants are constructed, so values() is complete. A
        // duplicate id or name stops class initialization, so one entry can never hide another in
        // the lookup maps.
        for (Polarizations pol : values()) {
            if (mapById.put(pol.getId(), pol) != null){
                throw new RuntimeException("design error: id "+pol.getId()+" is duplicated");
            }
            if (mapByName.put(pol.getName(), pol) != null){
                throw new RuntimeException("design error: name "+pol.getName()+" is duplicated.");
            };
        }
    }

    /**
     * the enum entry identification.
     */
    private final int    id;
    /**
     * the enum entry name.
     */
    private final String name;
    /**
     * the enum entry description.
     */
    private final String desc;

    /**
     * creates enum entry.
     * @param id  the identification.
     * @param name the name.
     * @param desc the description.
     */
    Polarizations(int id, String name, String desc){
        this.id   = id;
        this.name = name;
        this.desc = desc;
    }

    /**
     * @return the identification.
     */
    public int getId(){
        return id;
    }

    /**
     * @return the name.
     */
    public String getName(){
        return name;
    }

    /**
     * @return the description.
     */
    public String getDesc(){
        return desc;
    }

    /**
     * @return the name.
     */
    @Override
    public String toString(){
        return getName();
    }

    /**
     * searches polarizations in global map by id.
     * @param  id the identification.
     * @return    the enum entry in global map.
     */
    public static Polarizations get(int id){
        // Returns null for an id with no entry, e.g. 4. The id -1 gives POL_NA, not null.
        return mapById.get(id);
    }

    /**
     * searches polarizations in global map by name.
     * @param  name     the name.
     * @return the enum entry in global map.
     */
    public static Polarizations get(String name){
        // The lookup is case-sensitive on the short name: "O" gives POL_O, "o" gives null.
        // toString returns the same name, so get(p.toString()) is p for every entry.
        return mapByName.get(name);
    }
}
