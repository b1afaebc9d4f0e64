/*
 * Read-only editor part that shows its input's text in a multi-line Text widget. The input may be
 * a StreamEditorInput or a workspace FileEditorInput. Saving does nothing, and the part is never
 * dirty. getContents decodes the input once and caches the text. getInputStream hands subclasses
 * the raw stream, as JSONEditorPart uses it. The two feed different widgets built from the same
 * input.
 */
package ilog.odms.ide.oaas.ui.editor.text;

import ilog.odms.ide.oaas.ui.editor.StreamEditorInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Display a text part on a stream. Note that if it is necessary to read the text more than once in the GUI, for
 * example to support different views, <code>getContents/getInputStream</code> methods should be updated.
 * 
 */
@SuppressWarnings("restriction")
public class TextEditorPart extends EditorPart {

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Site and input are set first because the part name is taken from input.getName(), which
		// for a StreamEditorInput is its bound template.
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Reads until read returns -1 and decodes all bytes once as UTF-8. An empty stream gives "".
	 * The stream is not closed here, so the caller owns it.
	 */
	public static String getString(InputStream is) throws IOException {
		// Decode once at the end so multi-byte characters are not split across reads
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int numRead = 0;
		while ((numRead = is.read(bytes)) >= 0) {
			out.write(bytes, 0, numRead);
		}
		return new String(out.toByteArray(), "UTF8");
	}

	// ------------------------------------------------------------------------
	// --
	// -- View
	// --
	// ------------------------------------------------------------------------

	String _contents = null;
	/**
	 * Created by createPartControl; setFocus checks it for null.
	 */
	private Text _text;

	/**
	 * Returns the cached text, or reads it on the first call. The result is null when the input is
	 * of neither type, its storage fails or reading throws. A null result is not cached, so a
	 * later call reads again. A StreamEditorInput's stream is read but not closed.
	 */
	protected String getContents() {
		if (_contents == null) {
			try {
				IEditorInput input = getEditorInput();
				if (input instanceof StreamEditorInput) {
					_contents = getString(((StreamEditorInput) input).getStream());
				} else if (input instanceof FileEditorInput) {
					FileEditorInput finput = (FileEditorInput) input;
					InputStream in = null;
					try {
						in = finput.getStorage().getContents();
					} catch (CoreException e) {
					}
					if (in != null) {
						try {
							_contents = getString(in);
						} finally {
							// The workspace stream is opened here, so it is closed here, even if
							// decoding fails.
							in.close();
						}
					}
				}
			} catch (IOException e) {
			}
		}
		return _contents;
	}

	// Returns the input stream on the page
	protected InputStream getInputStream() {
		// For a FileEditorInput, each call opens a new stream that the caller must close. For a
		// StreamEditorInput, the same stream comes back every time. Null is returned for any other
		// input or a storage failure.
		IEditorInput input = getEditorInput();
		if (input instanceof StreamEditorInput) {
			return ((StreamEditorInput) input).getStream();
		} else if (input instanceof FileEditorInput) {
			FileEditorInput finput = (FileEditorInput) input;
			try {
				return finput.getStorage().getContents();
			} catch (CoreException e) {
			}
		}
		return null;
	}

	@Override
	public void createPartControl(Composite parent) {

		parent.setLayout(new FillLayout());
		_text = new Text(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		_text.setFont(JFaceResources.getTextFont());

		String contents = getContents();
		// With no contents, the widget is left empty.
		if (contents != null) {
			_text.setText(contents);
		}
	}

	@Override
	public void setFocus() {
		if (_text != null)
			_text.setFocus();
	}
}
