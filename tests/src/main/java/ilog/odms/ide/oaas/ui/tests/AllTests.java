package ilog.odms.ide.oaas.ui.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ RunOnServiceTest.class })
public class AllTests {
}
