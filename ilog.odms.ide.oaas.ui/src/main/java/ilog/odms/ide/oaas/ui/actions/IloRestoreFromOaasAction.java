/*
 * Provides a restore action for results fetched from the cloud service that stays enabled whatever
 * the selection. It also has two static helpers: one copies one stream to another, and one gives a
 * scratch unzip folder in the core plugin's state area.
 */
package ilog.odms.ide.oaas.ui.actions;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloSolutionRevision;
import ilog.odms.ide.core.util.IloResourceUtil;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.actions.IloRestoreAction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Restore action for results retrieved from OAAS.
 */
public class IloRestoreFromOaasAction extends IloRestoreAction {
	
    private static String UNZIP_FOLDER = ".unzip";

	public IloRestoreFromOaasAction(ISelectionProvider provider) {
		super(provider, IloMessages.menuRestoreRunConfig, IloUIPluginImages.DESC_ACTION_RESTORE_RUNCONFIG);
	}

    /**
     * Copies until read reports end of stream, then closes both streams, also after a failure.
     * Callers must not reuse either stream afterwards.
     */
    public static final void copyInputStream(InputStream in, OutputStream out) throws IOException {
        
    	// Reads at most 1024 bytes per call; the loop stops only when read returns -1, so a read
    	// of zero bytes writes nothing and loops again.
    	byte[] buffer = new byte[1024];
        int len;

        try (in; out) {
            while((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * With clean set, deletes the folder first; a CoreException from the delete is ignored and the
     * method goes on, recreating the folder if it is absent and returning the path.
     */
    public static IPath getUnzipLocation(boolean clean) {

        IPath root = IloOplCorePlugin.getPlugin().getStateLocation().append(UNZIP_FOLDER);

        File rootDir = new File(root.toPortableString());

    	if (clean) {
			try {
				IloResourceUtil.deleteDirectory(rootDir);
			} catch (CoreException e) {
			}
		}

		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		return root;
    }
    
	public IloSolutionRevision getSolutionRevision() {
		return null;
	}
	
    @Override
    public void selectionChanged(IStructuredSelection selection) {
        // Enabled for any selection, the empty one included.
        setEnabled(true);
    }

}
