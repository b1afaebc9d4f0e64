/*
 * Holds the localized UI strings of the cloud plugin as public static fields, filled once when the
 * class is first loaded, from the message properties bundle beside this class. Other code reads
 * the fields directly for labels, menu entries, job details, statuses and preferences; there is no
 * lookup method and no instance.
 */
package ilog.odms.ide.oaas.ui;

import org.eclipse.osgi.util.NLS;

public class OaasServerUIMessages extends NLS
{
    /**
     * Base name that NLS turns into messages.properties and its locale variants in this same
     * package; moving or renaming that file requires changing this string.
     */
    private static final String BUNDLE_NAME= "ilog.odms.ide.oaas.ui.messages";//$NON-NLS-1$

    /**
     * Each field name is the key looked up in the bundle, so renaming a field means renaming its
     * key in every properties file; a key absent from the bundle leaves the field holding an NLS
     * placeholder text instead of the message.
     */
    public static String ServersView_durationHours;
    public static String ServersView_durationMinutes;
    public static String ServersView_durationSeconds;
    public static String ServersView_durationMilliseconds;

    public static String ServersView_jobid;
    public static String ServersView_jobparameters;
    public static String ServersView_jobsubmitted;
    public static String ServersView_jobstarted;
    public static String ServersView_jobfinished;
    public static String ServersView_jobduration;
    public static String ServersView_jobstatus;
    public static String ServersView_jobappid;
    public static String ServersView_jobproject;
    public static String ServersView_jobrunconfig;

    public static String view_refreshjob;
    public static String view_abortjob;
    public static String view_deletejob;
    public static String view_killjob;
    public static String view_importlog;
    public static String view_importresults;
    public static String view_removealljobs;
    
    public static String OaasServersPreferencePage_title;
    public static String OaasServersPreferencePage_info;
    
    public static String Editor_text_title;
    public static String Editor_log;
    public static String Editor_results;
    
    public static String menuRunOnOaasRCS;
    public static String menuRunOnOaasRCS_NoCloud;
    public static String menuRun_This_OnOaas;
    public static String menuRun_Those_OnOaas;
    public static String menuRun_All_OnOaas;
    public static String menuRunOnOaas;
    public static String menuRunOnOaas_NoCloud;
    public static String menuDynamicRunOnOaas;
    
    public static String confirm_title;
    public static String confirm_message;
    public static String dialog_warning;
    public static String dialog_no_attachment;
    public static String attachment_size;

    public static String pref_url;
    public static String pref_apikey;
    public static String pref_link;
    
    public static String status_created;
    public static String status_notstarted;
    public static String status_running;
    public static String status_interrupting;
    public static String status_interrupted;
    public static String status_failed;
    public static String status_processed;
    public static String status_unknown;
    
    public static String solve_status_feasible;
    public static String solve_status_optimal;
    public static String solve_status_infeasible;
    public static String solve_status_unbounded;
    public static String solve_status_infeasibleorunbounded;
    
    public static String interruption_status_kill;
    public static String interruption_status_outofmemory;
    public static String interruption_status_stop;
    public static String interruption_status_timeout;
    
    public static String failure_infrastructure;
    public static String failure_processing;
    
    
    /**
     * Runs on first access to any field, so the strings are in place before any caller reads them;
     * NLS sets the fields by reflection, which is why they are public, static and not final.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, OaasServerUIMessages.class);
    }

    /**
     * Private so no instance is ever made; all use goes through the static fields.
     */
    private OaasServerUIMessages() 
    {
    }
}
