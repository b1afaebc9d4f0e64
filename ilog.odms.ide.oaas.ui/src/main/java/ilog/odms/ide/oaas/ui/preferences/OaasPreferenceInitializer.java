package ilog.odms.ide.oaas.ui.preferences;

import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Class used to initialize default preference values. This class is loaded when
 * it is called, thus avoiding initializing all the OaasServer preferences
 * during plug-in startup.
 */
public class OaasPreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * Initializes default preferences values for the OaasServer plug-in.
	 * No defaults are set; the preference store is only accessed.
	 */
	public void initializeDefaultPreferences() {
		// Only obtains the plug-in's store. No default is set for either key, so the store's own
		// empty default applies.
		OaasServerUIPlugin.getPlugin()
				.getPreferenceStore();
	}

}
