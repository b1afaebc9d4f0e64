package ilog.odms.ide.oaas.ui.preferences;

import ilog.odms.ide.oaas.ui.OaasServerUIMessages;
import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;
import ilog.odms.ide.ui.IloUIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>, we
 * can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */

public class OaasPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	 
	private StringFieldEditor           _urlEditor;
	private StringFieldEditor           _tokenEditor;


	/**
	 * Constructor
	 */
	public OaasPreferencePage() {
		// GRID lays out each field editor as a label and text field in aligned columns.
		super(GRID);
		// Values saved here go to the plug-in's store, where the plug-in reads them under P_URL
		// and P_TOKEN.
		setPreferenceStore(OaasServerUIPlugin.getPlugin().getPreferenceStore());
		setTitle(OaasServerUIMessages.OaasServersPreferencePage_title);
		setDescription(OaasServerUIMessages.OaasServersPreferencePage_info);
	}

	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
	}

	/**
	 * Creates the field editors. Two field editors are added for managing the
	 * server URL and the API key: a StringFieldEditor and a
	 * SecureStringFieldEditor.
	 */
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
	
		_urlEditor = new StringFieldEditor(OaasPreferenceConstants.P_URL,
				OaasServerUIMessages.pref_url, parent);
		addField(_urlEditor);

		// The token uses SecureStringFieldEditor, which keeps the real value in secure storage and
		// puts only a placeholder in the plug-in store.
		_tokenEditor = new SecureStringFieldEditor(OaasPreferenceConstants.P_TOKEN,
				OaasServerUIMessages.pref_apikey, parent);
		addField(_tokenEditor);

	}

	@Override
	public Control createContents(Composite parent) {
		// super builds the field editor area first, so the link is placed after it in the same
		// parent.
		Control res = super.createContents(parent);
		Link link = new Link(parent, SWT.NONE);
		link.setText(OaasServerUIMessages.pref_link);
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// e.text is the href of the anchor clicked in the pref_link text.
					PlatformUI.getWorkbench().getBrowserSupport()
							.getExternalBrowser()
							.openURL(new URL(e.text));
				} catch (PartInitException e1) {
				} catch (MalformedURLException e1) {
				}
			}
		});
		return res;
	}

	/**
	 * Opens the OAAS preference page in its own preference dialog.
	 * 
	 * @param shell
	 *            the parent shell of the dialog
	 */
	public static void openOaasPreferencePage(Shell shell) {
		IWorkbenchPreferencePage page = new OaasPreferencePage();
		// init is empty here, but calling it follows the IWorkbenchPreferencePage contract before
		// the page is used.
		page.init(IloUIPlugin.getActiveWorkbenchWindow().getWorkbench());
		PreferenceManager mgr = new PreferenceManager();
		// A single root node with id "1" means the dialog shows only this page, with no other
		// preference pages.
		IPreferenceNode node = new PreferenceNode("1", page);
		mgr.addToRoot(node);
		PreferenceDialog dialog = new PreferenceDialog(shell, mgr);
		dialog.create();
		dialog.open();
	}
}
