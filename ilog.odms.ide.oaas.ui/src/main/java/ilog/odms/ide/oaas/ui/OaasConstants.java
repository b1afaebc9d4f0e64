package ilog.odms.ide.oaas.ui;

/**
 * Constants:<br>
 * - define keys to get values from OAAS Client job.<br>
 * <p>
 */
public interface OaasConstants
{
    /**
     * Job key pointing to the project element.
     */
    public static final String JOB_OPL_PROJECT = "opl.project";

    /**
     * Job key pointing to the run configuration.
     */
    public static final String JOB_OPL_RUNCONFIG = "oaas.oplRunConfig";

}
