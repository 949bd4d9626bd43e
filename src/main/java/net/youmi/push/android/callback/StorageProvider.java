/*
 * Resolves named files against a Context, either as a File or as an open output stream, and
 * reports a version number.
 */
package net.youmi.push.android.callback;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public interface StorageProvider {

	public FileOutputStream openOutputStream(Context context, String fileName);

	public int getVersion();

	public File getFile(Context context, String fileName);

}
