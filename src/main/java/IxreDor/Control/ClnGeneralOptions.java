package IxreDor.Control;

import General.ApplicationProperties;
import General.ReadOptions;

/**
 * General options of a client, kept in its properties file.
 */
public class ClnGeneralOptions {

	private boolean developmentInterfaceEnabled;
	private final ReadOptions readOptions = new ReadOptions();

	/** @return true when the development interface (all instrument states) is shown */
	public boolean getDevelopmentInterfaceEnabled() {
		return developmentInterfaceEnabled;
	}

	/** @return the options for reading measurements */
	public ReadOptions getReadOptions() {
		return readOptions;
	}

	/** reads the options from the properties; a missing key leaves its option as it is */
	public void get(ApplicationProperties properties) {
		developmentInterfaceEnabled = properties.get("DevelopmentInterface",
				developmentInterfaceEnabled);
		readOptions.setReadIncompleteRecordEnable(properties.get("ReadIncompleteRecords",
				readOptions.getReadIncompleteRecordEnable()));
	}

	/** writes the options to the properties */
	public void put(ApplicationProperties properties) {
		properties.put("DevelopmentInterface", developmentInterfaceEnabled);
		properties.put("ReadIncompleteRecords", readOptions.getReadIncompleteRecordEnable());
	}
}
