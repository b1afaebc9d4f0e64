package ilog.odms.ide.oaas.ui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.osgi.framework.Bundle;

/**
 * Bundle of images used by the OAAS UI plugin.
 */
public class OaasServerUIImages
{
    // Directory (inside the bundle) where the icons are
    public final static IPath ICONS_PATH = new Path("$nl$/icons/full"); //$NON-NLS-1$

    /**
     * Subfolder under ICONS_PATH. For example, "actions16" plus "refresh.png" resolves to
     * "$nl$/icons/full/actions16/refresh.png", where FileLocator expands $nl$ to locale variants.
     */
    public final static String T_ACTIONS = "actions16";

    public final static String T_OBJ = "obj16";

    /**
     * Refresh icon.
     */
    public final static ImageDescriptor DESC_SERVER_REFRESH = createUnManagedCached(
            T_ACTIONS, "refresh.png"); //$NON-NLS-1$
    
    /**
     * All descriptors are built when the class loads, so getBundle() needs the plugin to be
     * started by the first access.
     */
    public final static ImageDescriptor DESC_RESTORE_RESULTS = createUnManagedCached(
            T_ACTIONS, "restoreresults.png"); //$NON-NLS-1$

    
    /** Delete job cloud icon. */
    public final static ImageDescriptor DESC_DELETE_JOB = createUnManagedCached(
            T_ACTIONS, "jobdelete.png"); //$NON-NLS-1$

    
    /** Kill job cloud icon. */
    public final static ImageDescriptor DESC_KILL_JOB = createUnManagedCached(
            T_ACTIONS, "jobkill.png"); //$NON-NLS-1$

    
    /** Abort job cloud icon. */
    public final static ImageDescriptor DESC_ABORT_JOB = createUnManagedCached(
            T_ACTIONS, "jobabort.png"); //$NON-NLS-1$

    
    /** Delete all jobs cloud icon. */
    public final static ImageDescriptor DESC_REMOVE_ALLJOBS = createUnManagedCached(
            T_ACTIONS, "removealljobs.png"); //$NON-NLS-1$
    
    /** Run OPL Project cloud icon. */
    public final static ImageDescriptor RUN_DEFAULT_ON_OAAS = createUnManagedCached(
            T_ACTIONS, "rundefaultonoaas.png"); //$NON-NLS-1$

    
    /** Run OPL Model cloud icon. */
    public final static ImageDescriptor RUN_ON_OAAS = createUnManagedCached(
            T_ACTIONS, "runonoaas.png"); //$NON-NLS-1$
   
    
    /**
     * Wrapper that loads the ImageData on first request and returns the same data on every later
     * call.
     */
    private final static class CachedImageDescriptor extends ImageDescriptor {
        
        private final ImageDescriptor fDescriptor;
        private ImageData fData;

        public CachedImageDescriptor(ImageDescriptor descriptor) {
            fDescriptor= descriptor;
        }
        
        @Override
        public ImageData getImageData() {
            if (fData == null)
                fData= fDescriptor.getImageData();
            return fData;
        }
    }
    
    /**
     * Technical demultiplexer to create image descriptor.
     * 
     * @param prefix
     *            Location where to retrieve the image.
     * @param name
     *            Image name
     * @return Corresponding image descriptor.
     */
    public static ImageDescriptor createUnManagedCached(String prefix,
            String name) {
        
        // Passing true means a missing file yields the missing-image descriptor, so the wrapper is
        // never handed null.
        return new CachedImageDescriptor(create(prefix, name, true));
    }

    public static ImageDescriptor createUnManagedCached(String prefix,
            String name, int size) {
        
        return new CachedImageDescriptor(create(prefix, name, true, size));
    }

    
    /**
     * Create an ImageDescriptor
     * 
     * @param prefix
     *            Location
     * @param name
     *            image name
     * @param useMissingImageDescriptor
     *            true or false
     * @return the ImageDescriptor
     */
    public static ImageDescriptor create(String prefix, String name,
            boolean useMissingImageDescriptor) {
        
        IPath path = ICONS_PATH.append(prefix).append(name);
        return createImageDescriptor(getBundle(), path, useMissingImageDescriptor);
    }

    
    public static ImageDescriptor create(String prefix, String name,
            boolean useMissingImageDescriptor, int size) {

        IPath path = ICONS_PATH.append(prefix).append(name);
        return createImageDescriptor(getBundle(), path, size, useMissingImageDescriptor);
    }

    
    protected static Bundle getBundle() {
        return OaasServerUIPlugin.getPlugin().getBundle();
    }

    /**
     * Create an ImageDescriptor thanks to an url.
     * 
     * @param bundle
     * @param path
     * @param useMissingImageDescriptor
     * @return the ImageDescriptor
     */
    public static ImageDescriptor createImageDescriptor(Bundle bundle,
            IPath path, boolean useMissingImageDescriptor) {
        // ok if we do not find image resource.
        URL url = FileLocator.find(bundle, path, null);
        // FileLocator.find returns null when the path is not in the bundle or its fragments.
        if (url != null) {
            return ImageDescriptor.createFromURL(url);
        }
        if (useMissingImageDescriptor) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
        // Null is reached only when useMissingImageDescriptor is false.
        return null;
    }
    
    public static ImageDescriptor createImageDescriptor(Bundle bundle,
            IPath path, int size, boolean useMissingImageDescriptor) {
        // ok if we do not find image resource.
        URL url = FileLocator.find(bundle, path, null);
        if (url != null) {
            // A failure inside scale goes on as a missing file does.
            ImageDescriptor scaled = scale(bundle, path, size);
            if (scaled != null)
                return scaled;
        }
        if (useMissingImageDescriptor) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
        return null;

    }

    /**
     * Scales the image manually, using the AWT class
     * java.awt.image.BufferedImage.
     * 
     * @param bundle
     * @param path
     * @return the scaled ImageDescriptor, or null on failure
     */
    public static ImageDescriptor scale(Bundle bundle, IPath path, int size) {

        try {
            // Both sides are set to size, so a non-square source is stretched into a size x size
            // square. An unreadable format makes ImageIO.read return null, and the catch below
            // handles that. Reading from the URL closes the stream that it opens.
            Image i = ImageIO.read(FileLocator.find(bundle, path, null)).getScaledInstance(size, size,
                    Image.SCALE_SMOOTH);

            // Four bytes per pixel with alpha, so transparent icon areas stay transparent.
            BufferedImage bim = new BufferedImage(size, size,
                    BufferedImage.TYPE_4BYTE_ABGR);

            bim.createGraphics().drawImage(i, 0, 0, null);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // The scaled AWT image is written as PNG bytes so that SWT can decode it from a
            // stream.
            ImageIO.write(bim, "png", bos);

            bos.close();

            // A null device makes SWT use the current display.
            return ImageDescriptor.createFromImage(new org.eclipse.swt.graphics.Image(null, new ByteArrayInputStream(bos.toByteArray())));
            
         } catch (Exception ioe) {

            // Every failure ends here and the method returns null.
            ioe.printStackTrace();

        }

        return null;

    }
}
