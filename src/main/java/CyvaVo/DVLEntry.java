package CyvaVo;

import General.AbstractStation;
import General.Entry;
import General.EntryLocation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.MsgLogManager;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;
import java.util.Calendar;

/**
 * The class represents Drift entry.
 */
public class DVLEntry
        	extends PersistentEntry
        	implements TimeProratableData<DVLEntry>{




	/**
	 *  DVL format version
	 */
	protected int	version=-1;

	/**
	 * create empty entry
	 */
	public DVLEntry() {
		this(false);
	}


	/**
	 * create empty entry
	 * @param synchronize boolean
	 */
	public DVLEntry(boolean synchronize) {
		super();

		// Only a synchronizing entry gets data, location and version 1 at once; otherwise data
		// stays unset until read.
		if(synchronize){
			version=1;
			data=new DVLEntryData();
			location=new DVLEntryLocation();
			try {
				((DVLEntryData)data).setHost(this);
			} catch (IOException ex) {throw new RuntimeException(ex);}

		}
	}


	/**
	 * Constructor with time
	 * @param time TimeScale time
	 */
	public DVLEntry(TimeScale time) {this(time,false);}

	/**
	 * Constructor with time
	 * @param time TimeScale time
	 */
	public DVLEntry(TimeScale time, boolean synchronize) {
		this(time.getTimeInMinutes(),synchronize);
	}


	/**
	 * Constructor with time in minutes
	 * @param time double time
	 */
	public DVLEntry(double time) {this(time,false);}

	/**
	 * Constructor with time in minutes
	 * @param time double time
	 */
	public DVLEntry(double time, boolean synchronize) {
		super(time);
		// Unlike the time-less form, this does not attach the data to this entry with setHost.
		if(synchronize){
			version=1;
			data=new DVLEntryData();
			location=new DVLEntryLocation();
		}
	}

	/**
	 * Create an empty location object
	 * @return EntryLocation
	 */
	public EntryLocation createEmptyLocation() {
		return new DVLEntryLocation();
	}

	/**
	 * Create an empty Dvl entry
	 * @return empty entry
	 */
	@Override
	public PersistentEntry createEmptyPersistentEntry() {return new DVLEntry(); }

	/**
	 * Create an empty Dvl entry
	 * @param timeInMinutes double
	 * @return PersistentEntry
	 */
	@Override
	public PersistentEntry createEmptyPersistentEntry(double timeInMinutes) {return new DVLEntry(timeInMinutes); }



        /**
         * Copy this Entry.
         * @return a copy of this entry
         */
        public synchronized Object clone() {
            DVLEntry entry = (DVLEntry) super.clone();
            // The version is copied explicitly after the superclass copy.
            entry.version           = version;

            return entry;
        }




        /**
         * read entry just to get location and ident
         * @param reader FileRW
         * @return DVLEntryLocAndIdent
         * @throws IOException
         * @throws BadUddException
         * @throws BadPrefaceException
         */
        public DVLEntryLocAndIdent readForReference(FileRW reader, MsgLogManager mlm
                        ) throws IOException, BadUddException, BadPrefaceException{

            return new DVLEntryData().readForReference(reader, mlm);
        }





        /**
         * read Dvl entry records.
         * @throws IOException
         * @throws IllegalDataFieldException
         * @throws BadUddException
         * @throws BadPrefaceException
         */
        public synchronized void read() throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
            // The data object is created only when increaseOpenCount returns 0; later calls keep
            // the existing data.
            if (increaseOpenCount() == 0){
                        //---- create DVL data object
                data = new DVLEntryData(this);
            }
        }


        /**
         * Set from the given DVL entry
         */
        public void set(Entry entry){
            if(!(entry instanceof DVLEntry))
                System.out.println("DVLEntry.set: entry ("+entry.getTimeInMinutes()+
                                   ") is not of DVLEntry type");
            DVLEntry dvlEntry=(DVLEntry)entry;
            // Time and version are always copied, data only when the source holds some.
            timeInMinutes=dvlEntry.timeInMinutes;
            setVersion(dvlEntry.getVersion());

            if(dvlEntry.data!=null) {
                // An entry made without data, e.g. by createEmptyPersistentEntry, gets it here.
                if(data==null) {
                    data=new DVLEntryData();
                    try {
                        ((DVLEntryData)data).setHost(this);
                    } catch (IOException ex) {throw new RuntimeException(ex);}
                }
                ((DVLEntryData)data).set(dvlEntry.data);
            }
        }






       /**
        * Get Dvl Version
        * @return int
        */
        public int getVersion() { return version; }
        public void setVersion(int version) { this.version=version; }



       /**
        * Provide frequencies info.
        * @return true if version > 1
        */
        public boolean isHeightFreqPresent(){
            // Height and frequency fields exist only from version 2; the default -1 and the
            // version 1 set by the synchronizing constructors both give false.
            if(version>1)return true;
            else return false;
        }





        /** Set the velocities to zero. */
        public void zeroVelData() {
            if(data!=null)((DVLEntryData)data).zeroVelData();
        }

        /** Set all data to zero. */
        public void zero() {
            if(data!=null)((DVLEntryData)data).zero();
        }

        /** Scalar multiplication. */
        public void scalar(double value) {
            if(data!=null)((DVLEntryData)data).scalar(value);
        }

        /** Adding of Entries. */
        public void add(DVLEntry entry) {
            if(entry==null) System.out.println("DVLEntry.add: entry is null not of DVLEntry type!");
            if(data!=null)((DVLEntryData)data).add(entry.data);
        }

        /** Prorate at given time between this and the given entry. */
        public DVLEntry prorate(DVLEntry entry, TimeScale time) {
           return prorate(entry, time.getTimeInMinutes());
        }

        /** Prorate at given time between this and the given entry. */
        public DVLEntry prorate(DVLEntry entry, double timeInMinutes) {
          // Only this entry's data is checked; the other entry's data goes straight to the data
          // prorate.
          if ((data == null)){
             System.out.println("DVLEntry.prorate: entry is null or not of DVLEntry type");
             return null;
          }

          // Built with synchronize set so it gets version and location; its data object is
          // replaced on the next line.
          DVLEntry res = new DVLEntry(timeInMinutes, true);
          res.data=(PersistentEntryData)((DVLEntryData)data).prorate(entry.data, timeInMinutes);
          // The result takes the lower of the two versions, so it reports height and frequency
          // fields (version above 1) only when both inputs have them.
          res.setVersion(Math.min(getVersion(), entry.getVersion() ));
          // The prorated data replaced the object made by the constructor, so it must be
          // re-attached to res; an IOException here is only printed and res is still returned.
          try {
              ((DVLEntryData)res.data).setHost(res);
          } catch (IOException E) {
              System.out.println(E.toString());
          }

          return res;
        }



        /**
         * write to DVL string
         * @return String
         */
        public String toDVLString(AbstractStation station) {
           // With no data the line carries only the station and time fields.
           String dvlData = "";
           if (data != null)  dvlData =((DVLEntryData)data).toDVLString();

           return toDVLStr(station,getTime(),dvlData,version);
        }
        /**
         * write to string
         * @return String
         */
        public static String toDVLStr(AbstractStation station, TimeScale time,
                                      String dvlDataStr, int version) {
           // The URSI is padded with five spaces and cut to five characters, so "AB12" becomes
           // "AB12 " and longer codes are truncated.
           String retStr = (station.getUrsi()+"     ").substring(0,5)+
                   FC.DoubleToString(station.getLatitude(), 6, 1)
                              +FC.DoubleToString(station.getLongitude(), 6, 1)+" "
                              +toDVLStr(time,dvlDataStr);
           int sid=station.getUniqueCode();
           // A negative unique code means none is set, so the id is looked up by URSI; if that
           // also fails the header is left out.
           if(sid<0){
             Station st=Stations.getStation(station.getUrsi());
             if(st!=null){ sid=st.getSID();}
           }
           // The "DVL V<version> <sid>" header is added only when an id is found, e.g. version 1
           // and sid 7 give "DVL V1 007 ".
           if(sid>=0)
               retStr="DVL V"+version+" "+FC.padLeft(""+sid,3,'0')+" "+retStr;
           return retStr;
        }

        /**
         * write to string
         * @return String
         */
        public String toDVLString() {
           String dvlData = "";
           if (data != null)  dvlData =((DVLEntryData)data).toDVLString();
           return toDVLStr(getTime(),dvlData);
        }
        /**
         * write to string
         * @return String
         */
        public static String toDVLStr(TimeScale time, String dvlDataStr) {
           // Day of year is zero-padded to three digits, e.g. 5 gives "005"; the data string is
           // appended with no separator.
           String retStr =  time.toShortDateUT()+" "
                        + FC.padLeft(""+time.get(Calendar.DAY_OF_YEAR),3,'0')+" "
                        +time.toTimeUT()
                        +dvlDataStr;
           return retStr;
        }



        public boolean noData() {
            // True when there is no data object or the data itself reports none.
            if(data==null || ((DVLEntryData)data).noData())return true;
            return false;
        }

        /**
         * These accessors cast data without a null check, so data must be set first by read or a
         * synchronizing constructor.
         */
        public double getVX(){return ((DVLEntryData)data).getVX();}
        public void putVX(double value){((DVLEntryData)data).putVX(value);}

        public double getVY(){return   ((DVLEntryData)data).getVY();}
        public void putVY(double value){((DVLEntryData)data).putVY(value);}

        public double getVZ(){return   ((DVLEntryData)data).getVZ();}
        public void putVZ(double value){((DVLEntryData)data).putVZ(value);}

        public double getVH(){return   ((DVLEntryData)data).getVH();}
        public void putVH(double value){((DVLEntryData)data).putVH(value);}

        public double getAZ(){return   ((DVLEntryData)data).getAZ();}
        public void putAZ(double value){((DVLEntryData)data).putAZ(value);}

        public double getVX_err(){return   ((DVLEntryData)data).getVX_err();}
        public void putVX_err(double value){((DVLEntryData)data).putVX_err(value);}

        public double getVY_err(){return   ((DVLEntryData)data).getVY_err();}
        public void putVY_err(double value){((DVLEntryData)data).putVY_err(value);}

        public double getVZ_err(){return   ((DVLEntryData)data).getVZ_err();}
        public void putVZ_err(double value){((DVLEntryData)data).putVZ_err(value);}

        public double getVH_err(){return   ((DVLEntryData)data).getVH_err();}
        public void putVH_err(double value){((DVLEntryData)data).putVH_err(value);}

        public double getAZ_err(){return   ((DVLEntryData)data).getAZ_err();}
        public void putAZ_err(double value){((DVLEntryData)data).putAZ_err(value);}

        public LocalCoordSys getCoord(){return   ((DVLEntryData)data).getCoord();}
        public void putCoord(LocalCoordSys value){((DVLEntryData)data).putCoord(value);}

        public double getLowHgt(){return   ((DVLEntryData)data).getLowHgt();}
        public void putLowHgt(double value){((DVLEntryData)data).putLowHgt(value);}

        public double getUpperHgt(){return   ((DVLEntryData)data).getUpperHgt();}
        public void putUpperHgt(double value){((DVLEntryData)data).putUpperHgt(value);}

        public double getLowFreq(){return   ((DVLEntryData)data).getLowFreq();}
        public void putLowFreq(double value){((DVLEntryData)data).putLowFreq(value);}

        public double getUpperFreq(){return   ((DVLEntryData)data).getUpperFreq();}
        public void putUpperFreq(double value){((DVLEntryData)data).putUpperFreq(value);}

        public String getCoordSystemAsShortStr()
        { if(data!=null)return ((DVLEntryData)data).getCoordSystemAsShortStr();
                    return null;}
        public String getCoordSystemAsShortStr(boolean inBrackets)
        { if(data!=null)return ((DVLEntryData)data).getCoordSystemAsShortStr(inBrackets);
                    return null;}
        public String getCoordSystemAsStr()
        { if(data!=null)return ((DVLEntryData)data).getCoordSystemAsStr();
                    return null;}
        public String getCoordSystemAsStr(boolean inBrackets)
        { if(data!=null)return ((DVLEntryData)data).getCoordSystemAsStr(inBrackets);
                    return null;}


        @Override
	public String getDefaultDataFileExtension(){
           // The first extension of the DVL group, "dvl", is the default one.
           return DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS[DX_Constants.DATA_FILE_TYPE_DVL][0];
        }



 }
