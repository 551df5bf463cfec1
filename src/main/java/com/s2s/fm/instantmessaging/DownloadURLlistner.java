package com.s2s.fm.instantmessaging;

/**
 * Callback taking the file's id, whether the message is the user's own, the file name and the
 * file path.
 */
public interface DownloadURLlistner {

    void downloadCLickListner(String mURL, boolean mSelf, String mFileName, String mFilePath);
}
