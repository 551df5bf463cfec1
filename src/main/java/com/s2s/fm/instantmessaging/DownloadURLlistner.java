package com.s2s.fm.instantmessaging;

/**
 * Callback taking the URL, the launch flag, mFindId and mMsgId.
 */
public interface DownloadURLlistner {

    void downloadCLickListner(String url, boolean isappLaunch, String mFindId, String mMsgId);
}
