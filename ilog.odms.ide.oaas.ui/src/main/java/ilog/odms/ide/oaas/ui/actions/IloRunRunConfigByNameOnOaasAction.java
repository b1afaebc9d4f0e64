/*
 * Runs one run configuration, chosen by name, on the cloud service. The label is fixed at
 * construction from the cloud settings. The configuration is looked up only when the action runs,
 * in the project of the first selected element.
 */
package ilog.odms.ide.oaas.ui.actions;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.oaas.ui.CloudInfo;
import ilog.odms.ide.oaas.ui.OaasServerUIMessages;
import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Execute the specified run configuration on OAAS.
 */
public class IloRunRunConfigByNameOnOaasAction extends IloRunRunConfigOnOaasAction {

	private String _rcName, _decorateRcName;
	
    protected IloRunRunConfigByNameOnOaasAction(IWorkbenchSite site, String rcName, String decorateRcName, boolean shortMsg) {
    	super(site, false, shortMsg);
    	_rcName = rcName;
    	_decorateRcName = decorateRcName;
        // The label is computed once here, so a later change to the cloud preferences shows only
        // on instances built afterwards.
        setText(getActionText());
    }

    @Override
    protected List<IloRunConfig> getTarget(IStructuredSelection selection) throws IloProjectModelException {
        // A non-empty selection is a precondition, checked only when assertions are enabled.
        assert !selection.isEmpty();
        List<IloRunConfig> target=new ArrayList<IloRunConfig>();
        IloProjectElement e = (IloProjectElement) selection.getFirstElement();
	    // The list always has exactly one entry; it is null when the project is not a run
	    // configuration container or the lookup throws.
	    target.add(getRunConfiguration(e.getProjectElement(), _rcName));
        return target;
    }
    
	protected String getActionText()
	{
		// Check whether the cloud properties have been set
		CloudInfo ci = OaasServerUIPlugin.getPlugin().getCloud();
		// Valid means the URL and token both differ from the empty string; otherwise the label
		// uses the no-cloud variant.
		if (ci.isValid())
			return NLS.bind(OaasServerUIMessages.menuRunOnOaasRCS, _decorateRcName);
		else
			return NLS.bind(OaasServerUIMessages.menuRunOnOaasRCS_NoCloud, _decorateRcName);
	}

	@Override
    public void selectionChanged(IStructuredSelection selection) {
        setEnabled(IloSelectionUtil.containsElementsFromTheSameProject(selection));
    }
    
    private IloRunConfig getRunConfiguration(IloProject project, String rcName) {
        IloRunConfig rc = null;
        if (project instanceof IloRunConfigContainer) {
            try {
                rc = ((IloRunConfigContainer)project).getRunConfig(rcName);
            } catch (IloProjectModelException e) {
                IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
            }
        }
        return rc;
    }
}
