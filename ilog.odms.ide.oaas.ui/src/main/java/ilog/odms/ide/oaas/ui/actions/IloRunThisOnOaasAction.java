package ilog.odms.ide.oaas.ui.actions;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.oaas.ui.CloudInfo;
import ilog.odms.ide.oaas.ui.OaasServerUIImages;
import ilog.odms.ide.oaas.ui.OaasServerUIMessages;
import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Action that runs the runconfigs of the current selection against a Cloud.
 */

public class IloRunThisOnOaasAction extends IloRunRunConfigOnOaasAction {
	/**
	 * Creates an action that is not in default run configuration mode.
	 * 
	 * @param site
	 *            the site
	 */

	protected IloRunThisOnOaasAction(IWorkbenchSite site) {
		super(site);
		// This replaces the image set by the super constructor with the same RUN_ON_OAAS image.
		setImageDescriptor(OaasServerUIImages.RUN_ON_OAAS);
	}

	public IloRunThisOnOaasAction(IWorkbenchSite site, boolean shortMsg) {
		// This subclass always uses non-default mode and supplies its own getTarget().
		super(site, false, shortMsg);
		setImageDescriptor(OaasServerUIImages.RUN_ON_OAAS);
	}

	/*
	 * Returns the string to display for this action
	 * 
	 * @param rcNumber the number of runConfigurations found in the current selection.
	 * (0=>This, 1=>This, n=>Those)
	 * @return the string to display for this action
	 */
	protected String getActionText(int rcNumber) {
		// A count of 0 or 1 gives "This", and anything larger gives "Those". For example, 3
		// runconfigs gives "Those".
		String what = (rcNumber <= 1 ? OaasServerUIMessages.menuRun_This_OnOaas
				: OaasServerUIMessages.menuRun_Those_OnOaas);
		// A single element of type 2 or 8 targets every runconfig of its project, so the label
		// becomes "All" whatever the count.
		if (IloSelectionUtil.containsOneElement((IStructuredSelection) this
		    .getSelection(), 2)
		    || IloSelectionUtil.containsOneElement(
		        (IStructuredSelection) this.getSelection(),
		        8))
			what = OaasServerUIMessages.menuRun_All_OnOaas;
		CloudInfo ci = OaasServerUIPlugin.getPlugin().getCloud();
		if (ci.isValid()) {
			// The short form returns the message without binding `what` into it.
			if (shortMessage())
				return OaasServerUIMessages.menuRunOnOaas;
			return NLS.bind(OaasServerUIMessages.menuRunOnOaas, what);
		}
		return NLS.bind(OaasServerUIMessages.menuRunOnOaas_NoCloud, what);
	}

	@Override
	public void selectionChanged(IStructuredSelection selection) {
		boolean enabled = false;
		List<IloRunConfig> rcs = new ArrayList<IloRunConfig>();

		// getTarget() is called only for these selection shapes. Any other selection keeps rcs
		// empty, so the action is disabled and labelled with a count of 0.
		if (IloSelectionUtil.containsOneElement(selection,
		    9)
		    || IloSelectionUtil.containsOneElement(selection,
		        8)
		    || IloSelectionUtil.containsOneElement(selection,
		        2)
		    || IloSelectionUtil.containsFileRefsFromTheSameParent(selection)
		    || IloSelectionUtil.allElementsAreOfType(selection, new int[] { 9 })) {
			try {
				rcs = this.getTarget(selection);
				if (rcs != null && !rcs.isEmpty())
					enabled = true;
			} catch (IloProjectModelException e) {
				// On a model error rcs stays empty, which leaves the action disabled.
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(
				    e);
			}
		}
		setEnabled(enabled);
		setText(getActionText(rcs.size()));
	}

	/**
	 * Returns the list of the runconfigs corresponding to the current selection.
	 * It may contain a RunConfig, or the entire collection of runconfigs
	 * 
	 * @throws IloProjectModelException
	 */
	@Override
	protected List<IloRunConfig> getTarget(IStructuredSelection selection)
	    throws IloProjectModelException {
		// contains() keeps each runconfig once, in first-seen order. This matters when a runconfig
		// is reached both directly and through its project.
		List<IloRunConfig> target = new ArrayList<IloRunConfig>();
		assert (!selection.isEmpty());
		Iterator iterator = selection.iterator();
		while (iterator.hasNext()) {
			IloProjectElement elt = (IloProjectElement) iterator.next();
			// Element types not listed below add nothing to the target list.
			switch (elt.getElementType()) {
			case 2:
			case 8: {
				// all runconfigs of the enclosing project
				IloProject projectElement = elt.getProjectElement();
				// A project that is not a runconfig container contributes no runconfigs.
				if (projectElement instanceof IloRunConfigContainer) {
					IloRunConfigContainer rcc = (IloRunConfigContainer) projectElement;
					IloRunConfig[] rcArray = rcc.getRunConfigs();
					for (int i = 0; i < rcArray.length; i++) {
						IloRunConfig rc = rcArray[i];
						if (!target.contains(rc))
							target.add(rc);
					}
				}
			}
				break;
			case 9:
				// the selected runconfig itself
				if (!target.contains(elt))
					target.add((IloRunConfig) elt);
				break;
			case 10:
				// an element whose parent is a runconfig
				IloRunConfig rc = (IloRunConfig) elt.getParent();
				if (!target.contains(rc))
					target.add(rc);
				break;
			}
		}
		return target;
	}
}
