package ilog.odms.ide.oaas.ui;

import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobClientFactory;

import ilog.odms.ide.oaas.ui.preferences.OaasPreferenceConstants;
import ilog.odms.ide.oaas.ui.preferences.SecureStringFieldEditor;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class CloudInfo
{
    private String _url;
    private String _token;
    /**
     * The single instance is built when the class loads. It reads the preferences and registers
     * its listener then, so the plugin must already be running before first use.
     */
    private static CloudInfo _instance = new CloudInfo();
    
    /**
     * Default CloudInfo constructor
     * 
     * This class is a singleton so the constructor is private.
     */
    private CloudInfo()
    {
        init();
        
        // We want to be notified when the preferences are changed, so we
        // add a property change listener on the IPreferenceStore
        IPreferenceStore store = OaasServerUIPlugin.getPlugin().getPreferenceStore();
        store.addPropertyChangeListener(new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                handlePreferenceStoreChanged(event);
            }
        });
    }

    /**
     * Handle the PreferenceStore change.
     * 
     * This method is called when the IPreferenceStore is changed.
     * It will update the URL and the TOKEN.
     * 
     * @param event
     *          the PropertyChangeEvent
     */
    void handlePreferenceStoreChanged(PropertyChangeEvent event) {
        // Any preference change reloads both values; the event is not inspected, so even unrelated
        // keys cause a reload.
        refresh();
    }
    
    /**
     * Init the URL and the TOKEN.
     */
    private void init()
    {
        // The URL comes from the plain preference store, while the token comes from secure storage
        // below.
        _url = OaasServerUIPlugin.getPlugin().getPreferenceStore().getString(OaasPreferenceConstants.P_URL);

        try
        {
            ISecurePreferences prefs = SecurePreferencesFactory.getDefault().node(SecureStringFieldEditor.OAAS_NODE);
            _token = prefs.get(OaasPreferenceConstants.P_TOKEN, "");
        } catch (StorageException e)
        {
            // When secure storage fails, _token keeps its earlier value. That is null after
            // refresh() and also null on first construction.
            e.printStackTrace();
        }
    }
    
    /**
     * Refresh the URL and the TOKEN.
     * 
     * This method can be called to update the URL and the TOKEN.
     */
    public void refresh()
    {
        _url = null;
        _token = null;
        
        init();
    }
    
    /**
     * Get the CloudInfo instance.
     * 
     * @return  the CloudInfo instance
     */
    public static CloudInfo getInstance()
    {
        return _instance;
    }
    
    /**
     * Get the URL.
     * 
     * @return  the URL
     */
    public String getUrl()
    {
        return _url;
    }
    
    /**
     * Get the TOKEN.
     * 
     * @return  the TOKEN
     */
    public String getToken()
    {
        return _token;
    }
    
    /**
     * Get a JobClient.
     * 
     * This method creates a JobClient using the OAAS URL and TOKEN.
     * 
     * @return  a JobClient
     */
    public JobClient getJobClient()
    {
        // A new client is built on every call from the values current at that moment; nothing is
        // cached.
        return JobClientFactory.createDefault(_url, _token);
    }
    
    /**
     * Is the OAAS information URL and TOKEN valid ?
     * 
     * @return  true if OAAS URL and TOKEN are valid, false if not
     */
    public boolean isValid()
    {
        // Only the empty string counts as unset here.
        if (!"".equals(_url) && !"".equals(_token))
            return true;
        else
            return false;
    }
}
