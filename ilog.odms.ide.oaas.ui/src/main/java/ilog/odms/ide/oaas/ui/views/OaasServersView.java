/*
 * Shows jobs from an optimization job service in an Eclipse view, and lets the user refresh them,
 * import logs or results, or delete, abort or kill them. refresh builds a JobClient from the
 * preference URL and a token kept in secure storage, then sets it as the tree viewer's input.
 * OaasViewContentProvider turns that client into Job rows, and a label provider fills the eight
 * columns. Selection changes recompute which actions are enabled, on the UI thread. A preference
 * listener, attached in the constructor and detached in dispose, re-runs refresh when the URL or
 * token changes. createPartControl creates the actions before the toolbar, context menu and first
 * refresh, because all three use those fields.
 */
package ilog.odms.ide.oaas.ui.views;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobClientFactory;
import com.ibm.optim.oaas.client.job.JobNotFoundException;
import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobAttachmentType;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;
import com.ibm.optim.oaas.client.job.model.JobParameters;

import ilog.odms.ide.oaas.ui.OaasConstants;
import ilog.odms.ide.oaas.ui.OaasServerUIImages;
import ilog.odms.ide.oaas.ui.OaasServerUIMessages;
import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;
import ilog.odms.ide.oaas.ui.editor.StreamEditorInput;
import ilog.odms.ide.oaas.ui.preferences.OaasPreferenceConstants;
import ilog.odms.ide.oaas.ui.preferences.SecureStringFieldEditor;
import ilog.odms.ide.ui.IloUIPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class OaasServersView
    extends ViewPart {
    
    public static final String      ID_OAASCONSOLE_VIEW = "ilog.odms.ide.oaas.ui.ServersView"; //$NON-NLS-1$

    /**
     * Created in createPartControl; every method that reads the selection or input depends on it
     * existing.
     */
    protected TreeViewer            _treeViewer;
    /**
     * Kept from init, but saveState writes nothing into mementos, so nothing is restored from it.
     */
    private IMemento 				_memento;
    /* Actions */
    private Action                  _refreshJobsAction;
    private Action                  _importResultsAction;
    private Action                  _importLogsAction;
    private Action                  _removeAllJobsAction;
    private Action                  _deleteJobsAction;
    private Action                  _abortJobsAction;
    private Action                  _killJobsAction;
    
	/**
	 * Attaches the preference listener through setPreferenceStore, and dispose passes null to
	 * detach it again.
	 */
	public OaasServersView(){
    	IPreferenceStore store = OaasServerUIPlugin.getPlugin().getPreferenceStore();
        setPreferenceStore(store);
	}
    /**
     * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite,
     *      org.eclipse.ui.IMemento)
     */
    @Override
    public void init(IViewSite site, IMemento memento)
        throws PartInitException{
        super.init(site, memento);
        _memento = memento;
    }

    /**
     * Header labels, one per column. createPartControl reads _columnWidths at the same index, so
     * that array needs at least as many entries. The array is static and getColumnNames returns it
     * as is, so changing it affects every instance.
     */
    private static String[] _columnNames = { OaasServerUIMessages.ServersView_jobid,
                                             OaasServerUIMessages.ServersView_jobproject,
                                             OaasServerUIMessages.ServersView_jobrunconfig,
                                             OaasServerUIMessages.ServersView_jobsubmitted,
                                             OaasServerUIMessages.ServersView_jobstarted,
                                             OaasServerUIMessages.ServersView_jobfinished,
                                             OaasServerUIMessages.ServersView_jobduration,
                                             OaasServerUIMessages.ServersView_jobstatus};
    /**
     * Widths in pixels, paired by index with _columnNames: the job id column is 180 wide and the
     * status column 500.
     */
    private int[] _columnWidths =          { 180, 120, 120, 100, 100, 100, 70,    500};

    public String[] getColumnNames(){
        return _columnNames;
    }

    public int[] getColumnWidths(){
        return _columnWidths;
    }

    /**
     * Builds a new provider on each call; createPartControl calls it once for the viewer.
     */
    public IBaseLabelProvider getLabelProvider(){
        return new OaasViewLabelProvider();
    }

    @Override
    public void createPartControl(Composite parent){
        // MULTI lets several jobs be selected for the bulk actions, and FULL_SELECTION highlights
        // whole rows rather than single cells.
        _treeViewer =
            new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
        _treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
        Tree tree = _treeViewer.getTree();
        tree.setHeaderVisible(true);
        String[] columnNames = getColumnNames();
        int[] columnWidths = getColumnWidths();
        // Column 0, the job id, is centered; all the others are left aligned.
        for(int idx = 0; idx < columnNames.length; idx++){
            TreeColumn column =
                new TreeColumn(tree, idx == 0 ? SWT.CENTER : SWT.LEFT);

            column.setWidth(columnWidths[idx]);
            column.setText(columnNames[idx]);
        }
        _treeViewer.setContentProvider(new OaasViewContentProvider());
        _treeViewer.setLabelProvider(getLabelProvider());
        // Each structured selection change goes to setSelected, which enables or disables the job
        // actions.
        _treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event){
                ISelection selection = event.getSelection();
                if(selection instanceof IStructuredSelection){
                    setSelected();
                }
            }
        });
        // Marks the project column (index 1) as sorted in the header. The row order itself comes
        // from JobComparator, which sorts project names ascending whatever direction the header
        // shows.
        _treeViewer.getTree().setSortColumn(_treeViewer.getTree().getColumn(1));
        _treeViewer.getTree().setSortDirection(SWT.DOWN);
        
        _treeViewer.setComparator(new JobComparator());

        createActions();
        createToolbar();
        createContextMenu();
        refresh();
    }
    /**
     * Casts both elements to Job, which holds for the rows the content provider returns. Compares
     * the OPL project parameter without regard to case, and a job without that parameter counts as
     * the empty string, so it sorts first. For example, "beta", "" and "Alpha" end up ordered as
     * "", "Alpha", "beta".
     */
    private class JobComparator extends ViewerComparator{
    	public int compare(Viewer viewer, Object e1, Object e2){
    		Job j1 = (Job)e1;
    		Job j2 = (Job)e2;
    		String param1 = getParameter(j1, OaasConstants.JOB_OPL_PROJECT);
    		String param2 = getParameter(j2, OaasConstants.JOB_OPL_PROJECT);
    		return param1.compareToIgnoreCase(param2);
    	}
		private String getParameter(Job job, String name) {
			JobParameters parameters = job.getParameters();
			String value = parameters.getAsString(name);
			return value != null ? value : "";
		}
    }
    /**
     * Posted to the display thread, so the runnable reads the selection as it stands when it runs,
     * not when the event fired.
     */
    private void setSelected(){
    	 PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
         {
             @Override
			public void run()
             {
                 Job []jobs = getSelectedJobs();
                 
                 _deleteJobsAction.setEnabled(jobs.length > 0);   //any selected job can be deleted
                 
                 // A single ended job in the selection disables both abort and kill.
                 boolean abort = possibleKillOrAbort(jobs);
                 _abortJobsAction.setEnabled(abort);
                 _killJobsAction.setEnabled(abort);
                 
                 _importLogsAction.setEnabled(jobs.length > 0);   //any selected job can import its logs
                 _importResultsAction.setEnabled(possibleImport(jobs));   //import attachment can be made only if every selected job has attachments.
             }
         });
    }
    /**
     * True only if every job passes the label provider's attachment test; an empty array gives
     * true.
     */
    boolean possibleImport(Job []jobs){
    	for(Job job : jobs){
   		 	if (!OaasViewLabelProvider.HasAttachment(job)){
   		 		return false;
   		 	}
    	}
    	return true;
    }
    /**
     * True while no job has an ended execution status; one finished job makes it false, and an
     * empty array gives true.
     */
    boolean possibleKillOrAbort(Job []jobs){
    	for(Job job : jobs){
   		 	JobExecutionStatus status = job.getExecutionStatus();
   		 	if(JobExecutionStatus.isEnded(status)){
   		 		return false;
   		 	}
    	}
    	return true;
    }
    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.part.ViewPart#saveState(org.eclipse.ui.IMemento)
     */
    public void saveState(IMemento memento){
    }

    public void createToolbar(){
        IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
        mgr.add(_refreshJobsAction);
        mgr.add(_removeAllJobsAction);
        mgr.add(new Separator());
        mgr.add(_importResultsAction);
        mgr.add(_importLogsAction);
        mgr.add(_deleteJobsAction);
        mgr.add(_abortJobsAction);
        mgr.add(_killJobsAction);
    }

    public TreeViewer getTreeViewer(){
        return _treeViewer;
    }
    
    
    class PropertyChangeListener
    	implements IPropertyChangeListener{
	 /*
     * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
     */
        public void propertyChange(PropertyChangeEvent event)
        {
            handlePreferenceStoreChanged(event);
        }
    }

    /**
     * A single listener instance, so setPreferenceStore can remove the same object from the old
     * store.
     */
    private final IPropertyChangeListener fPropertyChangeListener= new PropertyChangeListener();
    private IPreferenceStore fPreferenceStore;

    protected void handlePreferenceStoreChanged(PropertyChangeEvent event)
    {
    	String property = event.getProperty();
    	
    	// Only the server URL and token shape the client, so other preference keys are ignored.
    	// The refresh is posted to the display thread because it updates the SWT tree.
    	if (OaasPreferenceConstants.P_URL.equals(property) || OaasPreferenceConstants.P_TOKEN.equals(property)){
            PlatformUI.getWorkbench().getDisplay().asyncExec(
            		new Runnable() {
            			@Override
						public void run()
            		     {
            		         refresh();
            		     }
            		    });          
    	}
    }
    /**
     * Moves the listener from the old store to the new one; passing null, as dispose does, only
     * detaches it.
     */
    protected void setPreferenceStore(IPreferenceStore store)
    {
        if (fPreferenceStore != null)
            fPreferenceStore.removePropertyChangeListener(fPropertyChangeListener);

        fPreferenceStore= store;

        if (fPreferenceStore != null)
            fPreferenceStore.addPropertyChangeListener(fPropertyChangeListener);
    }
    /**
     * Builds a new client from the current settings on each call and replaces the viewer input, so
     * the content provider fetches the job list again.
     */
    public void refresh(){
        // Refresh the tree
        String url = OaasServerUIPlugin.getPlugin().getPreferenceStore().getString(OaasPreferenceConstants.P_URL);
        // Stays null if secure storage throws; if the key is absent, the lookup returns the empty
        // string instead.
        String token = null;
		try {
			token = SecurePreferencesFactory.getDefault().node(SecureStringFieldEditor.OAAS_NODE)
					.get(OaasPreferenceConstants.P_TOKEN, "");
		} catch (StorageException e) {
			e.printStackTrace();
		}
        // An empty URL gives a null input: the content provider shows no rows, and the job actions
        // find no client.
        JobClient client = "".equals(url) ? null : JobClientFactory.createDefault(url, token);
        _treeViewer.setInput(client);
        // Selection-dependent actions stay disabled until the next selection event enables them
        // again.
        resetActions();

    }

    /**
     * Enables refresh and disables every action that needs a selection; _removeAllJobsAction keeps
     * its current state.
     */
    private void resetActions(){
    	_refreshJobsAction.setEnabled(true);
    	_deleteJobsAction.setEnabled(false);
    	_killJobsAction.setEnabled(false);
    	_abortJobsAction.setEnabled(false);
    	_importLogsAction.setEnabled(false);
    	_importResultsAction.setEnabled(false);
    }

    /**
     * Each action's run calls one method of this view. Only refresh and remove-all start enabled;
     * the others wait for setSelected.
     */
    public void createActions(){

        // Create the refresh action
        _refreshJobsAction = new Action(){

            public void run(){
                refresh();
            }
        };
        _refreshJobsAction.setToolTipText(OaasServerUIMessages.view_refreshjob);
        _refreshJobsAction.setText(OaasServerUIMessages.view_refreshjob);
        _refreshJobsAction.setImageDescriptor(OaasServerUIImages.DESC_SERVER_REFRESH);
        _refreshJobsAction.setEnabled(true);

        // Create the import log action
 		_importLogsAction = new Action(){
		    public void run(){
		    	importLogs();
		    }
		};
		_importLogsAction.setToolTipText(OaasServerUIMessages.view_importlog);
		_importLogsAction.setText(OaasServerUIMessages.view_importlog);
		_importLogsAction.setImageDescriptor(OaasServerUIImages.DESC_RESTORE_RESULTS);
		_importLogsAction.setEnabled(false);
        // Create the import results action
		_importResultsAction = new Action(){
		    public void run(){
		    	importResults();
		    }
		};
        _importResultsAction.setToolTipText(OaasServerUIMessages.view_importresults);
		_importResultsAction.setText(OaasServerUIMessages.view_importresults);
        _importResultsAction.setImageDescriptor(OaasServerUIImages.DESC_RESTORE_RESULTS);
        _importResultsAction.setEnabled(false);
        
		// Create the remove all jobs action        
        _removeAllJobsAction = new Action(){
		    public void run(){
		    	removeAllJobs();
		    }
		};
		_removeAllJobsAction.setToolTipText(OaasServerUIMessages.view_removealljobs);
		_removeAllJobsAction.setText(OaasServerUIMessages.view_removealljobs);
		_removeAllJobsAction.setImageDescriptor(OaasServerUIImages.DESC_REMOVE_ALLJOBS);
		_removeAllJobsAction.setEnabled(true);
        
		// Create the delete jobs action        
        _deleteJobsAction = new Action(){
		    public void run(){
		    	deleteJobs();
		    }
		};
		_deleteJobsAction.setToolTipText(OaasServerUIMessages.view_deletejob);
		_deleteJobsAction.setText(OaasServerUIMessages.view_deletejob);
		_deleteJobsAction.setImageDescriptor(OaasServerUIImages.DESC_DELETE_JOB);
		_deleteJobsAction.setEnabled(false);
        
        // Create the abort jobs action        
		_abortJobsAction = new Action(){
		    public void run(){
		    	abortJobs();
		    }
		};
		_abortJobsAction.setToolTipText(OaasServerUIMessages.view_abortjob);
		_abortJobsAction.setText(OaasServerUIMessages.view_abortjob);
        _abortJobsAction.setImageDescriptor(OaasServerUIImages.DESC_ABORT_JOB);
        _abortJobsAction.setEnabled(false);
        
        // Create the kill jobs action        
        _killJobsAction = new Action(){
		    public void run(){
		    	killJobs();
		    }
		};
		_killJobsAction.setToolTipText(OaasServerUIMessages.view_killjob);
		_killJobsAction.setText(OaasServerUIMessages.view_killjob);
        _killJobsAction.setImageDescriptor(OaasServerUIImages.DESC_KILL_JOB);
        _killJobsAction.setEnabled(false);
    }

    /**
     * Create the context menu for the jobs tree.
     */
    public void createContextMenu(){
        MenuManager menuMgr = new MenuManager();
        // The menu is emptied each time it opens, so the listener adds every action again on each
        // showing.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener(){

            public void menuAboutToShow(IMenuManager mgr){
                mgr.add(_refreshJobsAction);
                mgr.add(_removeAllJobsAction);
                mgr.add(new Separator());
                mgr.add(_importResultsAction);
                mgr.add(_importLogsAction);
                mgr.add(_deleteJobsAction);
                mgr.add(_abortJobsAction);
                mgr.add(_killJobsAction);
            }
        });
        Menu menu = menuMgr.createContextMenu(getTreeViewer().getControl());
        getTreeViewer().getControl().setMenu(menu);
    }

    /**
     * Detaches the preference listener, so a closed view is no longer reloaded.
     */
    @Override
    public void dispose(){
        setPreferenceStore(null);
        super.dispose();
    }

    /**
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus(){
        _treeViewer.getTree().setFocus();
    }

    /**
     * Returns the first selected element if it is a Job, and null otherwise.
     */
    private Job getSelectedJob(){
        ISelection selection = _treeViewer.getSelection();
        if(selection instanceof IStructuredSelection){
            IStructuredSelection sselection = (IStructuredSelection) selection;
            Object object = sselection.getFirstElement();
            if(object instanceof Job){
                return (Job) object;
            }
        }
        return null;
    }
    /**
     * Copies the whole selection into a Job array, which relies on every element being a Job.
     * Returns null for a selection that is not structured.
     */
    private Job[] getSelectedJobs(){
        ISelection selection = _treeViewer.getSelection();
        if(selection instanceof IStructuredSelection){
            IStructuredSelection sselection = (IStructuredSelection) selection;
            Job []jobs = new Job[sselection.size()];
            System.arraycopy(sselection.toArray(), 0, jobs, 0, sselection.size());
            return jobs;
        }
        return null;
    }
    /**
     * Null when the job has no project parameter; importLog and importResult then treat the job as
     * having no workspace project.
     */
    private String getProjectName(Job job){
    	JobParameters parameters = job.getParameters();
		return parameters.getAsString(OaasConstants.JOB_OPL_PROJECT);
    }
    /**
     * Uses the current viewer input as the client and imports one log per selected job, in
     * selection order.
     */
    protected void importLogs(){
    	JobClient jobClient = (JobClient)_treeViewer.getInput();
    	Job[] jobs = getSelectedJobs();
    	if(jobs != null){
    		for(Job job : jobs){
    			importLog(jobClient, job);
    		}
    	}
    }
    /**
     * If the job names an existing workspace project, the log is written to "<jobId>.log" in the
     * project root and opened. For example, job "abc" gives "abc.log", overwritten with FORCE if
     * present. Otherwise the log is shown in a stream editor. The log is downloaded only in the
     * branch taken. Job-not-found, operation, IO, part and core errors go to the log status
     * handler and end this job's import.
     */
    protected void importLog(JobClient client, Job job){
        try{
        	String projectName = getProjectName(job);
        	if(projectName != null){
        		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        		if(project.exists()){
		            // Downloaded only once the project is known to exist; the editor branch below
		            // fetches its own stream.
		            InputStream source = client.downloadLog(job.getId());
		            String fileName = job.getId()+".log";
		            IFile file = project.getFile(fileName);
		    		// setContents replaces an existing file and create makes a new one; FORCE lets
		    		// both go ahead when the workspace and local file system are out of sync.
		    		if(file.exists()){
		    			file.setContents(source, IResource.FORCE, null);
		    		} else {
		    			file.create(source, IResource.FORCE, null);
		    		}
		    		source.close();
		    		// Opens the written file through the shared plugin's UI-thread helper, then
		    		// returns so the editor branch is skipped.
		    		IloUIPlugin.getPlugin().openFileInUIThread(file, file.getFullPath().toPortableString(), true);
		    		return;
                }
            }
            // Reached when the project name is missing or the project does not exist. The stream is
            // closed also when the editor fails to open.
            try(InputStream input = client.downloadLog(job.getId())){
        	    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
        	    openEditor(new StreamEditorInput(job.getId(), OaasServerUIMessages.Editor_log, input), "ilog.odms.ide.oaas.ui.TextEditor");
            }
        } catch(JobNotFoundException | OperationException | IOException | CoreException e){
            // CoreException covers the editor's PartInitException.
            OaasServerUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
    }
    
    /**
     * Same loop as importLogs, with one importResult call per selected job.
     */
    protected void importResults(){
    	JobClient jobClient = (JobClient)_treeViewer.getInput();
    	Job[] jobs = getSelectedJobs();
    	if(jobs != null){
    		for(Job job : jobs){
    			importResult(jobClient, job);
    		}
    	}
    }
    /**
     * Fetches the job's output attachments; if there are none, it warns and stops. Every
     * attachment of a job is written to the same "<jobId>.results", so with several attachments
     * the file ends holding the last one downloaded. Each attachment is also opened separately.
     * Missing-attachment, part and core errors are logged and skip to the next attachment.
     * Job-level errors are logged.
     */
    protected void importResult(JobClient client, final Job job){
    	try{
    		// Lists output attachments only; a job with none shows a warning dialog and imports
    		// nothing.
    		List<? extends JobAttachment> attachments = client.getJobAttachments(job.getId(), JobAttachmentType.OUTPUT_ATTACHMENT);
    		if(attachments.isEmpty()){
                 MessageDialog.openWarning(null, OaasServerUIMessages.dialog_warning, OaasServerUIMessages.dialog_no_attachment);
       		     return;
    		}
    		for(Iterator<? extends JobAttachment> attach_iterator = attachments.iterator(); attach_iterator.hasNext();){
    			JobAttachment attachment = attach_iterator.next();
    			String name = attachment.getName();
    			// Downloaded before the project checks, so every branch below receives a
    			// stream. It is closed once the file or editor has been handed it, or on a failure.
    			try(InputStream source = client.downloadJobAttachment(job.getId(), name)){
        			String projectName = getProjectName(job);
        			if(projectName != null){
        				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        				if(project.exists()){
        					String fileName = job.getId()+".results";
        					IFile file = project.getFile(fileName);
        					if(file.exists()){
        						file.setContents(source, IResource.FORCE, null);
        					} else {
        						file.create(source, IResource.FORCE, null);
        					}
        					IloUIPlugin.getPlugin().openFileInUIThread(file, file.getFullPath().toPortableString(), true);
        				} else {
        			        // The project is named but missing from the workspace, so the
        			        // attachment opens in the JSON editor without being saved.
        			        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
        			           .openEditor(new StreamEditorInput(job.getId(), OaasServerUIMessages.Editor_results, source), "ilog.odms.ide.oaas.ui.JsonEditor");
        				}
        			} else {
        				// No project name: "opl" jobs open in the JSON editor, and all others as
        				// plain text.
        				String applicationId = job.getApplicationId();
        				if("opl".equals(applicationId))
        			        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
        			           .openEditor(new StreamEditorInput(job.getId(), OaasServerUIMessages.Editor_results, source), "ilog.odms.ide.oaas.ui.JsonEditor");
        				else
        					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
        				     openEditor(new StreamEditorInput(job.getId(), OaasServerUIMessages.Editor_results, source), "ilog.odms.ide.oaas.ui.TextEditor");
        			}
    			} catch(AttachmentNotFoundException | CoreException e){
    				// CoreException covers the editor's PartInitException.
    				OaasServerUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
				}
    		}
    	} catch(JobNotFoundException | OperationException | IOException e){
    		// An OperationException or IOException raised while handling one attachment leaves the
    		// loop, so this job's remaining attachments are skipped.
    		OaasServerUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
    	}    	
    }

    /**
     * Asks for confirmation first. Deletes every "opl" job on the server, not just the selected
     * ones. The first OperationException stops the remaining deletions and is shown, and the view
     * is still refreshed. With no client, nothing is deleted or refreshed.
     */
    protected void removeAllJobs(){
        if(!MessageDialog.openConfirm(null, OaasServerUIMessages.confirm_title, OaasServerUIMessages.confirm_message)){
   		 return;
        }        	
        JobClient jobClient = (JobClient) _treeViewer.getInput();
        if(jobClient != null){
        	try {
        		List<? extends Job> allJobs = jobClient.getAllJobs();
        		for(Job job : allJobs){
        			String applicationId = job.getApplicationId();
        			// Only "opl" jobs are deleted, the same filter the content provider applies to
        			// the rows.
        			if("opl".equals(applicationId)){
        				jobClient.deleteJob(job.getId());
        			}
        		}
           	}catch (OperationException e) {
           		// Shown through the error dialog handler, whereas import errors go to the log
           		// handler.
           		OaasServerUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(e);
        	}
        	refresh();        	
        }
    }
    
    /**
     * Deletes each selected job, then reloads the list once for the whole batch.
     */
    protected void deleteJobs(){
	    Job []jobs = getSelectedJobs();
	    JobClient jobClient = (JobClient) _treeViewer.getInput();
    	for(Job job : jobs){
    		deleteJob(jobClient, job);
    	}
    	refresh();
    }
    protected void deleteJob(JobClient client, Job job){    	
        // A null job, or a null client when no URL is set, makes this a no-op.
        if(job == null || client == null){
            return;
        }
        // A failed delete is dropped without notice; the refresh in deleteJobs then shows whether
        // the job is still there.
        try{
        	client.deleteJob(job.getId());
        } catch(OperationException ex){
         }
    }
    /**
     * Refreshes only when a selection array was obtained.
     */
    protected void abortJobs(){
        JobClient jobClient = (JobClient)_treeViewer.getInput();
    	Job[] jobs = getSelectedJobs();
    	if(jobs != null){
    		for(Job job : jobs){
    			abortJob(jobClient, job);
    		}
    		refresh();
        }
    }
    /**
     * Failures and missing jobs are ignored, and the refresh in abortJobs shows whatever state the
     * server then reports.
     */
    void abortJob(JobClient client, Job job){    	
        if(job == null || client == null) return;
        try{
        	client.abortJob(job.getId());
        } catch(OperationException ex){
        } catch(JobNotFoundException ex1){
        }
    }
    protected void killJobs(){
        JobClient jobClient = (JobClient) _treeViewer.getInput();
    	Job[] jobs = getSelectedJobs();
    	if(jobs != null){
    		for(Job job : jobs){
    			killJob(jobClient, job);
    		}
    		refresh();
        }
    }
    /**
     * Mirrors abortJob but calls client.killJob, ignoring errors the same way.
     */
    void killJob(JobClient client, Job job){    	
        if(job == null || client == null) return;
        try{
        	client.killJob(job.getId());
        } catch(OperationException ex){
        } catch(JobNotFoundException ex1){
        }
    }
}
