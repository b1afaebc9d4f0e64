/*
 * Editor input that carries a name, a part name and an input stream for an editor to read. It
 * reports itself as not existing and has no adapter, image or persistable form. Its display name
 * and tooltip come from a localized template filled with the part name first and the name second.
 */
package ilog.odms.ide.oaas.ui.editor;

import ilog.odms.ide.oaas.ui.OaasServerUIMessages;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class StreamEditorInput implements IEditorInput {

	private String _name;
	private String _partname;
	private InputStream _stream;

	public StreamEditorInput(String name, String partName, InputStream stream) {
		super();
		_name = name;
		_partname = partName;
		_stream = stream;
	}

	public String getJobName() {
		return _name;
	}

	public String getPartName() {
		return _partname;
	}

	/**
	 * Returns the same stream object on every call, so a reader consumes it for any later caller.
	 */
	public InputStream getStream() {
		return _stream;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return NLS.bind(OaasServerUIMessages.Editor_text_title, getPartName(), getJobName());
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}
}
