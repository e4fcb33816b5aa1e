/* Stand-in for NoHttp 1.1, which no registry serves: only the members that this SDK calls. */
package com.yanzhenjie.nohttp.cache;

import java.io.File;

public class DiskCacheStore {
	private final File mDirectory;

	public DiskCacheStore(String directory) {
		mDirectory = new File(directory);
	}

	/** Deletes the files in the store's folder. */
	public void clear() {
		File[] files = mDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
