/*
 * Contributes cloud run entries to a context menu for one workbench site. The constructor creates
 * the actions and the submenu once. Each fillContextMenu call then passes the current selection to
 * those actions so they recompute their enabled state, and picks which entries to add. A run
 * configuration or its children get a single run entry; any other selection gets a run-all entry
 * and a submenu that is rebuilt on each call. setContext must be called with a context before the
 * menu is filled, since the selection comes from getContext().
 */
package ilog.odms.ide.oaas.ui.actions;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.oaas.ui.OaasServerUIMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.actions.IloActionUtil;
import ilog.odms.ide.ui.actions.IloSelectionDispatchAction;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.part.Page;

/**
 * Group of actions to execute run configurations on OAAS.
 */
public class IloRunOnOaasActionGroup extends ActionGroup	
{
    /**
     * The group id for the run configuration submenu.
     */
    public static final String GROUP_RUN_ON_OAAS = "group.runOnOaasConfig"; //$NON-NLS-1$

    /**
     * The submenu id to run a RunConfig on OAAS
     */
    public static final String GROUP_RUN_ON_OAAS_SUB_MENU_ID = "ilog.odms.ide.oaas.ui.actions.run_on_oaas_dynamic_sub_menu"; //$NON-NLS-1$

    private final IWorkbenchSite _site;

    private final IloSelectionDispatchAction _runThisOnOaas;
    private final IloSelectionDispatchAction _runAllOnOaas;
    private final IloSelectionDispatchAction _runDefaultRunConfigOnOaasAction;
    private final SelectionProviderAction _restoreAction;
    private final IMenuManager _runRunOnOaasDynamicSubMenu;


    /**
     * Constructor for this action group.
     * @param part
     */
    public IloRunOnOaasActionGroup(IViewPart part)
    {
        this(part.getSite());
    }

    
    /**
     * Constructor for this action group.
     * @param page
     */
    public IloRunOnOaasActionGroup(Page page)
    {
        this(page.getSite());
    }

    
    private IloRunOnOaasActionGroup(IWorkbenchSite site)
    {
        _site = site;
        _runThisOnOaas = new IloRunThisOnOaasAction(_site);
        _runAllOnOaas = new IloRunThisOnOaasAction(_site);
        _runDefaultRunConfigOnOaasAction = new IloRunRunConfigOnOaasAction(_site, true, false);
        _restoreAction = new IloRestoreFromOaasAction(_site.getSelectionProvider());
        // Created once and reused; updateDynamicRunRunConfigSubMenu clears and rebuilds its items
        // on each menu fill.
        _runRunOnOaasDynamicSubMenu = new MenuManager(OaasServerUIMessages.menuDynamicRunOnOaas, GROUP_RUN_ON_OAAS_SUB_MENU_ID);
    }

    /**
     * Add the items of the action group to the context menu.
     * @param menu
     */
    public void fillContextMenu(IMenuManager menu)
    {
        // Assumes the context holds an IStructuredSelection; any other selection type fails this
        // cast.
        IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();

        _restoreAction.selectionChanged(selection);
        
        _runDefaultRunConfigOnOaasAction.selectionChanged(selection);
    	_runAllOnOaas.selectionChanged(selection);

    	// 9 is the element type checked for a single "run this" entry
    	if (IloSelectionUtil.isARunConfigurationOrChildren(selection) || IloSelectionUtil.allElementsAreOfType(selection, new int[] {9})) {
    		_runThisOnOaas.selectionChanged(selection);
        	// appendToGroup needs a group named group.runConfig already in the menu, or JFace
        	// throws IllegalArgumentException; the menu owner must add that group before this
        	// runs.
        	menu.appendToGroup("group.runConfig", _runThisOnOaas//$NON-NLS-1$
        			);
    	} else {
            // For any other selection, offer "run all" (enabled on a project or its run
            // configurations folder) and one entry per run configuration of the enclosing project.
            updateDynamicRunRunConfigSubMenu(selection);
        	menu.appendToGroup("group.runConfig", _runAllOnOaas);
        	menu.appendToGroup("group.runConfig", _runRunOnOaasDynamicSubMenu);
    	}
    }


   /**
    * Rebuilds the submenu from the enclosing project's run configurations: the default run action,
    * a separator, then one by-name action per configuration in the project's order. For a project
    * with configurations A and B that gives four items. With no configurations, or no enclosing
    * run configuration container, only the placeholder from the finally block is shown.
    */
   private void updateDynamicRunRunConfigSubMenu(IStructuredSelection selection) {

        _runRunOnOaasDynamicSubMenu.removeAll();
        try
        {
            IloProject project = IloSelectionUtil.getEnclosingProject(selection);
            if (project instanceof IloRunConfigContainer)
            {
                IloRunConfig[] rcs = ((IloRunConfigContainer)project).getRunConfigs();
                if (rcs.length > 0)
                {
                    _runRunOnOaasDynamicSubMenu.add(_runDefaultRunConfigOnOaasAction);
                    _runRunOnOaasDynamicSubMenu.add(new Separator());
                    for (int i = 0; i < rcs.length; i++)
                    {
                        IloRunConfig rc = rcs[i];
                        // A new action per configuration on every fill; the plain name drives the
                        // lookup at run time and the decorated name only the label.
                        IloRunRunConfigOnOaasAction runAction = new IloRunRunConfigByNameOnOaasAction(_site, rc.getElementName(), IloActionUtil.decorate(rc), false);
                        _runRunOnOaasDynamicSubMenu.add(runAction);
                    }
                }
            }
        }
        catch (IloProjectModelException e)
        {
            // Drops entries added before the failure, so the finally block falls back to the
            // placeholder.
            _runRunOnOaasDynamicSubMenu.removeAll();
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
        finally
        {
            if (_runRunOnOaasDynamicSubMenu.isEmpty())
            {
                _runRunOnOaasDynamicSubMenu.add(IloActionUtil.NOOP_ACTION);
            }
        }
    }
}
