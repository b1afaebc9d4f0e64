/*
 * Supplies the text and row background colours for a table of optimization jobs, treating each row
 * element as a Job and each column index as one of eight fields. getColumnText maps columns 0 to 7
 * to the job id, two job parameters, the submit, start and end times, the run duration and a
 * status summary, using the private enum-to-message helpers and the shared date formatter.
 * getBackground colours a row by execution and solve status. Both it and the status column look
 * for an output attachment through the static attachment helpers. No fonts, images or foreground
 * colours are supplied, and no listener events are fired.
 */
package ilog.odms.ide.oaas.ui.views;

import com.ibm.icu.text.DateFormat;
import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobAttachmentType;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;
import com.ibm.optim.oaas.client.job.model.JobFailureInfo;
import com.ibm.optim.oaas.client.job.model.JobFailureType;
import com.ibm.optim.oaas.client.job.model.JobInterruptionStatus;
import com.ibm.optim.oaas.client.job.model.JobParameters;
import com.ibm.optim.oaas.client.job.model.JobSolveStatus;

import ilog.odms.ide.oaas.ui.OaasConstants;
import ilog.odms.ide.oaas.ui.OaasServerUIMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.views.profiler.IloProfilerLabelProvider;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

public class OaasViewLabelProvider 
	implements ITableLabelProvider, ITableFontProvider, ITableColorProvider {

	/**
	 * Pastel backgrounds: reddish for failed or unsuccessful ended jobs, green for jobs with a
	 * usable result, and bluish for jobs in any other execution state, as chosen in getBackground.
	 */
	private Color _redColor =
		IloUIPlugin.getTextColor (new RGB (250, 230, 215));
	private Color _greenColor =
		IloUIPlugin.getTextColor (new RGB (230, 250, 215));
	private Color _blueColor =
		IloUIPlugin.getTextColor (new RGB (230, 230, 255));

	/**
	 * Shared by all instances; it uses the short date and short time styles of the default locale.
	 */
	private static DateFormat _dateFormat =
		DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	/**
	 * Returning false tells the viewer that no property change alters a label, so rows change only
	 * when the viewer refreshes them.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * Returns null for any element that is not a Job and for any column index outside 0 to 7.
	 */
	public String getColumnText(Object element, int column) {
		if (element instanceof Job) {
			Job job = (Job)element;
			JobExecutionStatus estatus = job.getExecutionStatus ();
			switch (column) {
				case 0 : return job.getId ();
				case 1 : return getParameter (job, OaasConstants.JOB_OPL_PROJECT);
				case 2 : return getParameter (job, OaasConstants.JOB_OPL_RUNCONFIG);
				// A missing timestamp gives null here, not the empty string that formatDate would
				// return.
				case 3 : return 
						job.getSubmittedAt () != null ?
								formatDate (job.getSubmittedAt ()) : null;
				case 4 : return 
						job.getStartedAt () != null ?
								formatDate (job.getStartedAt ()) : null;
				// The end time is shown only once the status counts as ended; a null end time then
				// becomes an empty string through formatDate.
				case 5 : return
							JobExecutionStatus.isEnded (estatus) ?
									formatDate (job.getEndedAt ()) : null;
				// Duration is the end time minus the start time in milliseconds. An ended job
				// missing either time shows an empty string. A job that has not ended hits the
				// break and gets null from the final return.
				case 6 : {
							if (JobExecutionStatus.isEnded (estatus)) {
								Date ended = job.getEndedAt ();
								Date started = job.getStartedAt ();
								if (ended != null && started != null) {
									long diff = ended.getTime() - started.getTime(); 
									return formatDuration (diff);
								}
								return "";
							}
							break;
					}
				// Builds the status text from the execution status message, then any ended-state
				// details, then the output attachment size if there is one.
				case 7 : {
						 String text = JobExecutionStatusToString (estatus); 
						 if (JobExecutionStatus.isEnded (estatus)) {
							 // Cases fall through on purpose: FAILED appends the failure info,
							 // then the interruption status, then the solve status; INTERRUPTED
							 // appends the last two; PROCESSED appends only the solve status. Each
							 // part is skipped when its value is null, so a failed job with no
							 // interruption or solve status shows only the status and the failure
							 // part.
							 switch (estatus) {
							 	case FAILED: {
							 			JobFailureInfo info = job.getFailureInfo ();
							 			if (info != null)
							 				text += " (" +
							 					   JobFailureTypeToString (info.getType ()) +
							 					   " / " +
							 					   info.getMessage () + ")";
							 		}
							 		// Fall through
							 	case INTERRUPTED: {
							 			JobInterruptionStatus istatus = job.getInterruptionStatus ();
							 			if (istatus != null)
							 				text += " (" + JobInterruptionStatusToString (istatus) + ")"; 
							 			// Fall through
							 		}
							 	case PROCESSED: {
							 			JobSolveStatus status = job.getSolveStatus ();
							 			if (status != null)
							 				text += " (" + JobSolveStatusToString (status) + ")";
							 		}
								default :
							}
						 }
						 // Null when the job has no output attachment, so no size suffix is added.
						 // Otherwise the size of the first output attachment, formatted by the
						 // profiler label helper, is bound into the attachment_size message.
						 String attachmentSize = GetAttachmentSize (job);
						 if (attachmentSize != null)
							 text += " " + NLS.bind (OaasServerUIMessages.attachment_size, attachmentSize);
						 return text;
					 }
			}			
		}
		return null;
	}

	/**
	 * Unlisted enum values map to the generic unknown-status message; each of these converters
	 * uses that same fallback.
	 */
	private String JobFailureTypeToString (JobFailureType ftype) {
		switch (ftype) {
			case INFRASTRUCTURE: return OaasServerUIMessages.failure_infrastructure;
			case PROCESSING: return OaasServerUIMessages.failure_processing;
			default: return OaasServerUIMessages.status_unknown;
		}
	}

	private String JobExecutionStatusToString (JobExecutionStatus estatus) {
		switch (estatus) {
			case CREATED: return OaasServerUIMessages.status_created;
			case NOT_STARTED: return OaasServerUIMessages.status_notstarted;
			case RUNNING: return OaasServerUIMessages.status_running;
			case INTERRUPTING: return OaasServerUIMessages.status_interrupting;
			case INTERRUPTED: return OaasServerUIMessages.status_interrupted;
			case FAILED: return OaasServerUIMessages.status_failed;
			case PROCESSED: return OaasServerUIMessages.status_processed;
			default: return OaasServerUIMessages.status_unknown;
		}
	}

	private String JobInterruptionStatusToString (JobInterruptionStatus status) {
		switch (status) {
			case STOP: return OaasServerUIMessages.interruption_status_stop;
			case KILL: return OaasServerUIMessages.interruption_status_kill;
			case TIMEOUT: return OaasServerUIMessages.interruption_status_timeout;
			case OUT_OF_MEMORY: return OaasServerUIMessages.interruption_status_outofmemory;
			default: return OaasServerUIMessages.status_unknown;
		}
	}

	private String JobSolveStatusToString (JobSolveStatus status) {
		switch (status) {
			case FEASIBLE_SOLUTION: return OaasServerUIMessages.solve_status_feasible;
			case OPTIMAL_SOLUTION: return OaasServerUIMessages.solve_status_optimal; 
			case INFEASIBLE_SOLUTION: return OaasServerUIMessages.solve_status_infeasible; 
			case UNBOUNDED_SOLUTION: return OaasServerUIMessages.solve_status_unbounded;
			case INFEASIBLE_OR_UNBOUNDED_SOLUTION: return OaasServerUIMessages.solve_status_infeasibleorunbounded;
			default: return OaasServerUIMessages.status_unknown;
		}
	}

	/**
	 * A parameter the job does not carry shows as an empty string instead of null.
	 */
	private String getParameter (Job job, String name) {
		JobParameters parameters = job.getParameters ();
		String value = parameters.getAsString (name);
		return value != null ? value : "";
	}

	private String formatDate (Date dateValue) {
		if (dateValue != null)
			return _dateFormat.format (dateValue);
		return "";
	}

	/**
	 * Picks the largest non-zero unit and drops the milliseconds unless the duration is under one
	 * second. For example, 3,725,450 ms gives 3725 s, so 1 hour, 62 % 60 = 2 minutes and 5
	 * seconds, using the hours message. 59,999 ms gives the seconds message with 59. 999 ms has 0
	 * whole seconds and falls to the milliseconds message with 999.
	 */
	public static String formatDuration (long duration) {
		long durationSec = duration/1000;
		int hr = (int)(durationSec/3600);
		int mn = (int)((durationSec / 60) % 60);
		int sec = (int)(durationSec%60);
		int ms = (int)(duration % 1000);
		if (hr > 0) {
			return NLS.bind (OaasServerUIMessages.ServersView_durationHours, 
					new Object[] {Integer.valueOf(hr), Integer.valueOf(mn), Integer.valueOf(sec)});
		}
		if (mn > 0) {
			return NLS.bind (OaasServerUIMessages.ServersView_durationMinutes, 
					new Object[] {Integer.valueOf(mn), Integer.valueOf(sec)});
		}
		if (durationSec > 0) {
			return NLS.bind (OaasServerUIMessages.ServersView_durationSeconds, 
					new Object[] {Integer.valueOf(sec)});
		}
		return NLS.bind (OaasServerUIMessages.ServersView_durationMilliseconds, 
				new Object[] {Integer.valueOf(ms)});
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public Font getFont(Object element, int column) {
		return null;
	}

	public Color getForeground(Object element, int column) {
		return null;
	}

	/**
	 * Failed jobs are red. Interrupted or processed jobs are green when a feasible or optimal
	 * solution was reported, or when the solve status is UNKNOWN but an output attachment exists;
	 * any other solve status, including null, gives red. All other execution states are blue, and
	 * non-Job elements get the viewer default.
	 */
	public Color getBackground(Object element, int column) {
		if (element instanceof Job) {
			Job job = (Job)element;
			JobExecutionStatus status = job.getExecutionStatus ();
			JobSolveStatus jstatus = job.getSolveStatus ();
			if (status == JobExecutionStatus.FAILED)
				return _redColor;
			if (status == JobExecutionStatus.INTERRUPTED || status == JobExecutionStatus.PROCESSED) {
				if (jstatus == JobSolveStatus.FEASIBLE_SOLUTION || jstatus == JobSolveStatus.OPTIMAL_SOLUTION)
					return _greenColor;
				if (jstatus == JobSolveStatus.UNKNOWN) {
					if (HasAttachment (job))
						return _greenColor;
				}
				return _redColor;
			}
			return _blueColor;
		}
		return null;
	}

	/**
	 * True as soon as any attachment has the output type; a job with no attachments gives false.
	 */
	public static boolean HasAttachment (Job job) {
		List<? extends JobAttachment> attachments = job.getAttachments ();
		for (JobAttachment attachment : attachments) {
			if (attachment.getType () == JobAttachmentType.OUTPUT_ATTACHMENT)
				return true;
		}
		return false;
	}

	/**
	 * Only the first output attachment is measured; null means the job has none.
	 */
	public static String GetAttachmentSize (Job job) {
		List<? extends JobAttachment> attachments = job.getAttachments ();
		for (JobAttachment attachment : attachments) {
			if (attachment.getType () == JobAttachmentType.OUTPUT_ATTACHMENT) {
				long size = attachment.getLength (); 
				return IloProfilerLabelProvider.FormatMemorySummary (size);
			}
		}
		return null;	
	}
}
