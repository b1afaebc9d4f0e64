package ilog.odms.ide.oaas.ui.actions;

import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobClientFactory;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.oaas.ui.CloudInfo;
import ilog.odms.ide.oaas.ui.OaasServerUIImages;
import ilog.odms.ide.oaas.ui.OaasServerUIMessages;
import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;
import ilog.odms.ide.oaas.ui.preferences.OaasPreferencePage;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.actions.IloSelectionDispatchAction;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Action that runs a runconfig against a Cloud.
 * Two modes are available: default runconfig and any run configuration.
 */

public class IloRunRunConfigOnOaasAction extends IloSelectionDispatchAction {

	private boolean _defaultRunConfigMode;
	private boolean _shortMsg;

	/**
	 * Creates an action that is not in default run configuration mode
	 * 
	 * @param site
	 */
	protected IloRunRunConfigOnOaasAction(IWorkbenchSite site) {
		super(site);
		// In this constructor the mode field is still false, so getImageDescriptor() yields
		// RUN_ON_OAAS.
		setImageDescriptor(getImageDescriptor());
	}

	/**
	 * Creates an action, with a specified run configuration mode
	 * 
	 * @param site
	 * @param defaultRunConfigurationMode
	 *            if true, the default run configuration mode is enabled.
	 * @param shortMsg
	 *            if true, a short message is enabled
	 */
	protected IloRunRunConfigOnOaasAction(IWorkbenchSite site,
	    boolean defaultRunConfigurationMode, boolean shortMsg) {
		super(site);
		_defaultRunConfigMode = defaultRunConfigurationMode;
		_shortMsg = shortMsg;
		// The mode is stored first, so the default run configuration mode gets RUN_DEFAULT_ON_OAAS.
		setImageDescriptor(getImageDescriptor());
	}

	/*
	 * Returns true if a short message should be used.
	 * 
	 */
	protected boolean shortMessage() {
		return _shortMsg;
	}

	/**
	 * Returns the image for this action
	 * 
	 * @return the image for this action
	 */
	public ImageDescriptor getImageDescriptor() {
		return isDefaultRunConfigurationMode() ? OaasServerUIImages.RUN_DEFAULT_ON_OAAS
		    : OaasServerUIImages.RUN_ON_OAAS;
	}

	/*
	 * Returns the string to display for this action
	 * 
	 * @return the string to display for this action
	 */
	private String getActionText() {
		// In default mode the label always uses menuRunDefaultRunConfig. Otherwise the first
		// target's name replaces it when the selection yields one.
		String rcName = IloMessages.menuRunDefaultRunConfig;
		try {
			if (!isDefaultRunConfigurationMode()) {
				// getTarget() asserts a non-empty selection and casts its first element, so this
				// assumes the current selection is a structured one.
				List<IloRunConfig> rcs = getTarget((IStructuredSelection) getSelection());
				if (rcs.size() > 0)
					rcName = rcs.get(0).getElementName();
			}
		} catch (IloProjectModelException e) {
			OaasServerUIPlugin.getPlugin().getLogStatusHandler().handle(
			    e);
			OaasServerUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(
			    IloMessages.IloRunRunConfigAction_runConfiguration);
			// On a model error the failure is logged and shown, and the label is then bound with
			// an empty name.
			rcName = "";
		}
		CloudInfo cloud = OaasServerUIPlugin.getPlugin().getCloud();
		if (cloud.isValid())
			return NLS.bind(OaasServerUIMessages.menuRunOnOaasRCS, rcName);
		else
			return NLS.bind(OaasServerUIMessages.menuRunOnOaasRCS_NoCloud, rcName);
	}

	public void run(IStructuredSelection selection) {
		try {
			// An invalid cloud setting opens the preference page, and refresh() rereads it
			// afterwards. The second check returns without submitting anything if the setting is
			// still invalid.
			final CloudInfo cloud = OaasServerUIPlugin.getPlugin().getCloud();
			if (!cloud.isValid()) {
				OaasPreferencePage.openOaasPreferencePage(getShell());
				cloud.refresh();
			}
			if (!cloud.isValid())
				return;
			List<IloRunConfig> targets = getTarget(selection);
			// The client uses the URL and token that were just checked as valid.
			final JobClient jobClient = JobClientFactory.createDefault(cloud.getUrl(), cloud.getToken());
			// The cancel button is disabled to match the non-cancelable run below.
			ProgressMonitorDialog progress = new ProgressMonitorDialog(IloUIPlugin.getActiveWorkbenchShell()) {
				protected void createCancelButton(Composite parent) {
					this.setOperationCancelButtonEnabled(false);
				}
			};
			IRunnableWithProgress runnable = new OaaSRunnable(jobClient, targets);
			try {
				// With fork true, OaaSRunnable runs off the UI thread while the dialog stays
				// modal. With cancelable false, the user cannot stop it partway.
				progress.run(true, false, runnable);
			} catch (InvocationTargetException e) {
				// A failed submission is logged and shown.
				OaasServerUIPlugin.getPlugin().getLogStatusHandler().handle(
				    e.getCause());
				OaasServerUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(
				    e.getCause());
			} catch (InterruptedException e) {
				// The run was stopped: nothing more to report.
			}
		} catch (IloProjectModelException e) {
			OaasServerUIPlugin.getPlugin().getLogStatusHandler().handle(
			    e);
			OaasServerUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(
			    IloMessages.IloRunRunConfigAction_runConfiguration);
		}
	}

	/*
	 * Does nothing.
	 */
	void runAsLaunchConfiguration(IloRunConfig rc) {
	}

	/**
	 * Returns true if the action is in default runconfiguration run mode.
	 * 
	 * @return true if the action is in default runconfiguration run mode.
	 */
	protected boolean isDefaultRunConfigurationMode() {
		return _defaultRunConfigMode;
	}

	/**
	 * Returns the target for run() depending on the action mode. (Default
	 * runconfig or any runconfig).
	 * 
	 * @param selection
	 * @return a list containing one item.
	 * @throws IloProjectModelException
	 */
	protected List<IloRunConfig> getTarget(IStructuredSelection selection)
	    throws IloProjectModelException {

		List<IloRunConfig> target = new ArrayList<IloRunConfig>();

		// This is checked only when assertions are enabled. On an empty selection,
		// getFirstElement() returns null.
		assert (!selection.isEmpty());
		if (isDefaultRunConfigurationMode()) {
			// Only the first element is used, so the list always holds exactly one item. In
			// default mode that item is null when the project has no default runconfig.
			IloProjectElement element = (IloProjectElement) selection.getFirstElement();
			target.add(getDefaultRunConfiguration(element.getProjectElement()));
		} else {
			// This cast requires the first element to be an IloRunConfig. selectionChanged()
			// enables this mode only for a single element of type 9.
			target.add((IloRunConfig) selection.getFirstElement());
		}
		return target;
	}

	@Override
	public void selectionChanged(IStructuredSelection selection) {
		boolean enabled = false;
		if (isDefaultRunConfigurationMode()) {
			IloProject project = IloSelectionUtil.getEnclosingProject(selection);
			// The action is enabled only when the enclosing project has a default runconfig. A
			// non-container project or a model error both give null here.
			enabled = (getDefaultRunConfiguration(project) != null);
		} else {
			// 9: run configuration element type
			enabled = IloSelectionUtil.containsOneElement(selection,
			    9);
		}
		setEnabled(enabled);
		// The text is recomputed on every selection change because it names the selected
		// runconfig.
		setText(getActionText());
	}

	/*
	 * Returns the default runconfig of a project, or null if none.
	 * 
	 * @param project the project
	 * @return the default runconfig of a project, or null if none.
	 */
	private IloRunConfig getDefaultRunConfiguration(IloProject project) {
		IloRunConfig rc = null;
		// A project that is not a runconfig container has no default, so null is returned.
		if (project instanceof IloRunConfigContainer) {
			try {
				rc = ((IloRunConfigContainer) project).getDefaultRunConfig();
			} catch (IloProjectModelException e) {
				// The error is only logged. The caller receives null and disables the action.
				OaasServerUIPlugin.getPlugin().getLogStatusHandler().handle(
				    e);
			}
		}
		return rc;
	}
}
