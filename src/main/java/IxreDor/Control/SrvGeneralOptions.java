package IxreDor.Control;

import General.ApplicationProperties;

/**
 * General options of the server side (the instrument's schedule handling).
 */
public class SrvGeneralOptions {

	private boolean autoSSTAdditionEnabled;

	/** @return true when schedules (SST) are added automatically in unattended mode */
	public boolean getAutoSSTAdditionEnabled() {
		return autoSSTAdditionEnabled;
	}

	/** reads the options from the properties; a missing key leaves its option as it is */
	public void get(ApplicationProperties properties) {
		autoSSTAdditionEnabled = properties.get("AutoSSTAddition", autoSSTAdditionEnabled);
	}

	/** writes the options to the properties */
	public void put(ApplicationProperties properties) {
		properties.put("AutoSSTAddition", autoSSTAdditionEnabled);
	}
}
