/*
 * Callback that reports download progress as one int size per call.
 */
package com.fenmetor.interaface;

public interface DownloadProgressListener {

	public void onDownloadSize(int size);
}
