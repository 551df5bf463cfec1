package com.s2s.network;

import com.s2s.fm.entity.ResponseData;

/**
 * Callback that receives a server response.
 */
public interface ResponseCallback <T> {
    /**
     * Receives a ResponseData whatever T is declared as.
     */
    void responseCallBack(ResponseData response);
}
