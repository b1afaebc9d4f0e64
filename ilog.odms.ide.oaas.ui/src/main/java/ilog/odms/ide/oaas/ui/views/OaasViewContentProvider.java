/*
 * Supplies the rows of the jobs view as a flat list. Given a JobClient as input, it fetches every
 * job from the service and keeps only those whose application id is "opl". A failure while
 * fetching is shown through the plugin's error dialog handler and yields no rows, as does any
 * input that is not a JobClient, null included. No element has children or a parent.
 */
package ilog.odms.ide.oaas.ui.views;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.model.Job;

import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OaasViewContentProvider
    implements ITreeContentProvider {

    /**
     * Constructor
     */
    public OaasViewContentProvider(){
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose(){
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object parentElement){
        // hasChildren returns false for every element, so each job is drawn as a leaf.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement){
        // The view sets a null input when no URL is configured, which fails this test and gives an
        // empty array.
        if(inputElement instanceof JobClient){
        	JobClient client = (JobClient)inputElement;
        	try{
        		List<? extends Job> allJobs = client.getAllJobs();
        		// A fresh list of the kept jobs; a null application id never equals "opl", so such
        		// jobs are dropped.
        		List<Job> oplJobs = new  ArrayList<Job>();
        		for(Job job: allJobs){
        			String applicationId = job.getApplicationId();
        			if("opl".equals(applicationId)){
        				oplJobs.add(job);
        			}
        		}
        		return oplJobs.toArray();
            } catch (OperationException e) {
            	// All three catches call the same handler and then fall through to the empty
            	// result; the last catch also takes runtime exceptions from the client.
            	OaasServerUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(e);
     	    } catch (com.ibm.optim.oaas.client.SecurityException e) {
            	OaasServerUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(e);
     	    } catch (Exception e) {
            	OaasServerUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(e);
     	    }
        }
        return new Object[0];
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
     *      java.lang.Object, java.lang.Object)
     */
    public void inputChanged(
        Viewer viewer, Object oldInput, Object newInput){
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object element){
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object element){
        return false;
    }
}
