/*
 * File filter that accepts only directories, for use with File.listFiles.
 */
package com.lorrinor.otml;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {

	@Override
	public final boolean accept(File file) {
		return file.isDirectory();
	}
}
