/*
 * Checks plug-in wide pieces: the preference page that saves the service URL and key, the Toggle
 * Cloud Mode menu entry, the helpers that locate and empty the unzip folder and copy streams, and
 * the icon descriptors. The tests share the workbench, the secure storage node and the plug-in's
 * preference store. After each test, tearDown turns the dialog watcher back on and writes back the
 * URL and key from the system properties. This undoes what the preference test changed.
 */
package ilog.odms.ide.oaas.ui.tests;

import static ilog.odms.ide.oaas.ui.tests.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.oaas.ui.CloudInfo;
import ilog.odms.ide.oaas.ui.OaasServerUIImages;
import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;
import ilog.odms.ide.oaas.ui.actions.IloRestoreFromOaasAction;
import ilog.odms.ide.oaas.ui.preferences.OaasPreferencePage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

/**
 * The preference page, the cloud mode command, the unzip location helpers and the icons.
 */
public class PluginTest {

	@After
	public void tearDown() throws Exception {
		// Empties the watcher's list, turns it back on and sets it to close dialogs, undoing the
		// test that turned it off.
		dialogs(null);
		setService(URL, KEY);
	}

	@Test
	public void thePreferencePageStoresTheUrlAndTheKeySecurely() throws Exception {
		// The watcher is turned off so it does not close the preference dialog the test opens and
		// fills itself.
		dialogs(null).enabled = false;
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"ilog.odms.ide.oaas.ui.preferences.OaasPreferencePage", null, null);
		// With blocking off, open() returns at once, so the test can fill the fields while the
		// dialog stays up.
		dialog.setBlockOnOpen(false);
		dialog.open();
		OaasPreferencePage page = (OaasPreferencePage) dialog.getSelectedPage();
		// The first Text under the page is taken as the URL field; every other Text beside it gets
		// the key, however many there are.
		Text url = find((Composite) page.getControl(), Text.class);
		url.setText("http://localhost:9999");
		for (Control field : url.getParent().getChildren())
			if (field instanceof Text && field != url)
				((Text) field).setText("secret-1");
		// performOk must accept the values, and it is the call that writes them to the stores.
		assertTrue(page.performOk());
		dialog.close();
		assertEquals("http://localhost:9999", OaasServerUIPlugin.getPlugin().getPreferenceStore().getString("URL"));
		assertEquals("secret-1", SecurePreferencesFactory.getDefault().node("ilog.odms.ide.oaas").get("TOKEN", ""));
		// The plain store's TOKEN still starts with "fake", as setService left it, so the key was
		// not written there.
		assertTrue(OaasServerUIPlugin.getPlugin().getPreferenceStore().getString("TOKEN").startsWith("fake"));
		// The same object is checked again after setService below, so isValid must see later
		// changes to the settings.
		CloudInfo cloud = OaasServerUIPlugin.getPlugin().getCloud();
		assertEquals("http://localhost:9999", cloud.getUrl());
		assertEquals("secret-1", cloud.getToken());
		assertTrue(cloud.isValid());
		// An empty URL makes the settings invalid even though a key is still stored.
		setService("", KEY);
		assertFalse(cloud.isValid());
	}

	@Test
	public void theToggleCloudModeMenuEntryPrints() throws Exception {
		// System.out is replaced by a buffer only for the click and is restored in finally, so a
		// failing click does not leave output captured.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Menu bar = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getMenuBar();
			// item shows the Window submenu before it is searched, and click sends a Selection
			// event to the entry.
			click(item(item(bar, "Window").getMenu(), "Toggle Cloud Mode"));
		} finally {
			System.setOut(out);
		}
		// Exactly one line must be printed, ended by the platform's line separator.
		assertEquals("Cloud Mode" + System.lineSeparator(), printed.toString());
	}

	@Test
	public void theUnzipLocationIsEmptiedOnRequest() throws Exception {
		// Called with false, it keeps existing contents; the folder is the core plug-in's state
		// location plus ".unzip".
		IPath location = IloRestoreFromOaasAction.getUnzipLocation(false);
		assertEquals(IloOplCorePlugin.getPlugin().getStateLocation().append(".unzip"), location);
		// The file is written straight into the folder, so the call above must have left the
		// folder in place.
		File kept = location.append("kept.txt").toFile();
		IloRestoreFromOaasAction.copyInputStream(new ByteArrayInputStream("abc".getBytes()),
				Files.newOutputStream(kept.toPath()));
		assertEquals("abc", Files.readString(kept.toPath(), StandardCharsets.UTF_8));
		// A second call with false must leave the file in place.
		IloRestoreFromOaasAction.getUnzipLocation(false);
		assertTrue(kept.exists());
		// Called with true, it removes the folder's contents but keeps the folder itself as a
		// directory.
		IloRestoreFromOaasAction.getUnzipLocation(true);
		assertFalse(kept.exists());
		assertTrue(location.toFile().isDirectory());
	}

	@Test
	public void theIconsLoadAndScale() {
		// Kept for the comparison with the descriptor given for a file that does not exist.
		ImageDescriptor missing = ImageDescriptor.getMissingImageDescriptor();
		for (ImageDescriptor icon : new ImageDescriptor[] { OaasServerUIImages.DESC_SERVER_REFRESH,
				OaasServerUIImages.DESC_RESTORE_RESULTS, OaasServerUIImages.DESC_DELETE_JOB, OaasServerUIImages.DESC_KILL_JOB,
				OaasServerUIImages.DESC_ABORT_JOB, OaasServerUIImages.DESC_REMOVE_ALLJOBS,
				OaasServerUIImages.RUN_DEFAULT_ON_OAAS, OaasServerUIImages.RUN_ON_OAAS })
			assertEquals(16, icon.getImageData().width);
		// Asking for 32 gives refresh.png scaled to 32 by 32.
		ImageDescriptor scaled = OaasServerUIImages.createUnManagedCached(OaasServerUIImages.T_ACTIONS, "refresh.png", 32);
		assertEquals(32, scaled.getImageData().width);
		assertEquals(32, scaled.getImageData().height);
		// For a file that does not exist, create gives the missing-image descriptor when its flag
		// is true and null when it is false.
		assertEquals(missing, OaasServerUIImages.create(OaasServerUIImages.T_ACTIONS, "none.png", true, 32));
		assertNull(OaasServerUIImages.create(OaasServerUIImages.T_ACTIONS, "none.png", false));
	}
}
