package ilog.odms.ide.oaas.ui.preferences;

/**
 * Constant definitions for plug-in preferences.
 */
public class OaasPreferenceConstants {

	/**
	 * The preference for the OAAS base URL
	 */
	public static final String P_URL = "URL";

	/**
	 * The preference for the OAAS API token.
	 */
	public static final String P_TOKEN = "TOKEN";
}
