package ilog.odms.ide.oaas.ui.tests;

import static org.junit.Assert.assertNotNull;

import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;

import org.junit.Test;

public class SmokeTest {
	@Test
	public void viewOpens() {
		assertNotNull(OaasServerUIPlugin.getPlugin().getServersConsoleView());
	}
}
