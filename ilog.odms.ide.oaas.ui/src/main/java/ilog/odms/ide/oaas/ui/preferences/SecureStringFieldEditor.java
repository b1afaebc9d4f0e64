/*
 * Keeps one string preference in Equinox secure storage, under a fixed node and keyed by the
 * preference name, rather than in the plain preference store. Reads use the text control while it
 * exists and otherwise read secure storage. Storing writes the text to secure storage and leaves
 * only a placeholder in the plain store.
 */
package ilog.odms.ide.oaas.ui.preferences;

import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;

import java.util.Random;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class SecureStringFieldEditor extends StringFieldEditor {

	public static final String OAAS_NODE = "ilog.odms.ide.oaas";

	public SecureStringFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}
	
	@Override
	public String getStringValue() {
		if (getTextControl() != null) {
			return getTextControl().getText();
		}
		return getSecureString();
	}

	@Override
	protected void doLoad() {
		if (getTextControl() != null) {
			String value = getSecureString();
			getTextControl().setText(value);
			// Recording the loaded value as oldValue means later edits are compared against the
			// stored secret.
			oldValue = value;
		}
	}

	@Override
	protected void doLoadDefault() {
		if (getTextControl() != null) {
			String value = ""; //$NON-NLS-1$
			getTextControl().setText(value);
		}
		// Called even without a text control, so a change check still runs after resetting to the
		// empty default.
		valueChanged();
	}

	@Override
	protected void doStore() {
		// Unlike the load methods, this assumes the text control exists.
		setSecureString(getTextControl().getText());
		
		// Store a random placeholder in the plain preference store instead of the real value.
		Random rand = new Random();
		String fake = new StringBuilder("fake").append(Integer.toString(rand.nextInt())).toString();
		getPreferenceStore().setValue(getPreferenceName(), fake);
	}

	private String getSecureString() {
		ISecurePreferences info = SecurePreferencesFactory.getDefault().node(OAAS_NODE);
		try {
			return info.get(getPreferenceName(), ""); //$NON-NLS-1$
		} catch (StorageException e) {
			OaasServerUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
		// An unreadable value shows as empty, as an unset one does.
		return ""; //$NON-NLS-1$
	}

	private void setSecureString(String value) {
		ISecurePreferences info = SecurePreferencesFactory.getDefault().node(OAAS_NODE);
		try {
			// The third argument true asks secure storage to encrypt the value.
			info.put(getPreferenceName(), value, true);
			info.flush(); // Write the secure storage to disk.
		} catch (Exception e) {
			OaasServerUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
	}

}
