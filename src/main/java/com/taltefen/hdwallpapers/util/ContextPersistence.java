/*
 * Supplies the streams PersistenceObject needs through a Context: reads come from the app's assets
 * or its private files, and writes go to private files.
 */
package com.taltefen.hdwallpapers.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContextPersistence extends PersistenceObject {

	private static final long serialVersionUID = -3723838305437778135L;
	/**
	 * Because the field is transient, it is left out of the serialized data and is null in any
	 * deserialized copy.
	 */
	protected transient Context context;

	public ContextPersistence(Context context) {
		this.context = context;
	}

	protected InputStream openRead(String fileName, boolean fromAssets)
			throws IOException {
		if (fromAssets) {
			return context.getAssets().open(fileName);
		} else
			return this.context.openFileInput(fileName);
	}

	protected OutputStream openWrite(String fileName)
			throws FileNotFoundException {
		// An existing file is replaced and only this app can read it.
		return this.context.openFileOutput(fileName, Context.MODE_PRIVATE);
	}

}
