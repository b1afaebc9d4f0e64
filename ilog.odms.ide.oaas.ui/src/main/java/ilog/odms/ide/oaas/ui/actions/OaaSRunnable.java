/*
 * Builds one OPL job request per target run configuration and hands each to an executor created
 * for this run. Each request carries the project and run configuration names, the project's
 * children of element types 4, 7 and 6, its JSON and Excel resources, and the project descriptor
 * as inputs. Every job status callback refreshes the servers console view on the display thread. A
 * project model error stops the loop and is logged and shown instead of being rethrown.
 */
package ilog.odms.ide.oaas.ui.actions;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.JobCallback;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobException;
import com.ibm.optim.oaas.client.job.JobExecutor;
import com.ibm.optim.oaas.client.job.JobExecutorFactory;
import com.ibm.optim.oaas.client.job.JobRequest;
import com.ibm.optim.oaas.client.job.JobRequestBuilder;
import com.ibm.optim.oaas.client.job.JobResponse;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.internal.core.IloProjectElementImpl;
import ilog.odms.ide.oaas.ui.OaasConstants;
import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;
import ilog.odms.ide.ui.IloMessages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs on the progress dialog's worker thread and submits one job per target runconfig, one after
 * another. A failed submission ends the run, thrown as the cause of an InvocationTargetException;
 * an interruption is thrown as it is.
 */
public class OaaSRunnable implements IRunnableWithProgress {

	/**
	 * Fixed at construction and shared by every request; each target gets its own builder from it.
	 */
	private JobClient _client;
	private List<IloRunConfig> _targets;

	public OaaSRunnable(JobClient client, List<IloRunConfig> targets) {
		_client = client;
		_targets = targets;
	}

	@Override
	public void run(IProgressMonitor monitor)
	    throws InvocationTargetException, InterruptedException {
		// Created per call and shut down in the finally block, so it is released even when a
		// submission throws part way through the list.
		JobExecutor executor = JobExecutorFactory.createDefault();
		try {
			// Targets are submitted in list order; a failure on one leaves the later ones
			// unsubmitted.
			for (IloRunConfig config : _targets) {
				IloProject project = config.getProjectElement();
				JobRequestBuilder requestBuilder = _client.newRequest();
				requestBuilder = requestBuilder.application("opl")
				    .parameter("oaas.resultsFormat", "JSON")
				    .parameter(OaasConstants.JOB_OPL_PROJECT, project.getElementName())
				    .parameter(OaasConstants.JOB_OPL_RUNCONFIG, config.getElementName())
				    .deleteOnCompletion(false);
				// project children of element types 4, 7 and 6 are sent as inputs
				List<IloProjectElement> elements = project.getChildrenOfType(4);
				elements.addAll(project.getChildrenOfType(7));
				elements.addAll(project.getChildrenOfType(6));
				for (IloProjectElement elt : elements) {
					File file = elt.getResource().getLocation().toFile();
					// Inputs keep their project-relative path as the input name, so a file in a
					// subfolder is sent with the folder prefix.
					String relname = ((IloProjectElementImpl) elt)
					    .getProjectRelativePathName();
					requestBuilder = requestBuilder.input(relname, file);
				}
				for (Object elt : project.getOtherResources()) {
					// Non-file resources and files with no extension are skipped; the extension
					// test ignores case, so "Data.XLSX" is included.
					if (elt instanceof IFile) {
						IFile file = (IFile) elt;
						String extension = file.getFileExtension();
						if (extension != null)
							if ("json".equalsIgnoreCase(extension)
							    || "xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)) {
								File realFile = file.getRawLocation().toFile();
								String relname = file.getProjectRelativePath().toPortableString();
								requestBuilder = requestBuilder.input(relname, realFile);
							}
					}
				}
				IFile ifile = project.getDescriptor();
				// Always added last, under the fixed name ".oplproject" whatever the descriptor
				// file is actually called.
				requestBuilder = requestBuilder.input(".oplproject", ifile.getLocation()
				    .toFile());
				JobRequest request = requestBuilder.build();
				try {
					executor.execute(request, new JobCallback() {
						// asyncExec queues the refresh on the SWT display thread, which view
						// updates require; it does not wait for the refresh.
						void refresh() {
							OaasServerUIPlugin.getPlugin().getWorkbench().getDisplay().asyncExec(
							    new Runnable() {
								    public void run() {
									    OaasServerUIPlugin.getPlugin().getServersConsoleView()
									        .refresh();
								    }
							    });
						}

						public void submitted(JobResponse response) {
							refresh();
						}

						public void running(JobResponse response) {
							refresh();
						}

						public void processed(JobResponse response) {
							refresh();
						}

						public void interruption(JobResponse response) {
							refresh();
						}

						public void failed(JobResponse response) {
							refresh();
						}

						// Only this callback also shows an error dialog before refreshing.
						public void exception(JobResponse response, Exception exception) {
							OaasServerUIPlugin.getPlugin().getErrorDialogStatusHandler()
							    .handleError(exception);
							refresh();
						}

						public void created(JobResponse response) {
							refresh();
						}

						public void completed(JobResponse response) {
							refresh();
						}
					});
				} catch (JobException | OperationException | IOException
				    | com.ibm.optim.oaas.client.SecurityException e) {
					// JobException covers the validation and subscription errors.
					throw new InvocationTargetException(e);
				}
			}
		} catch (IloProjectModelException e) {
			// The error is not rethrown, so run returns normally and the progress dialog's caller
			// gets no InvocationTargetException for it.
			OaasServerUIPlugin.getPlugin().getLogStatusHandler().handle(
			    e);
			OaasServerUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(
			    IloMessages.IloRunRunConfigAction_runConfiguration);
		} finally {
			executor.shutdown();
		}
	}

}
