/*
 * Callback that receives a BaseResponse result when it arrives.
 */
package com.s2s.fm.listner;

import com.s2s.fm.entity.BaseResponse;

public interface ParticipantsListner {
    void onResponse(BaseResponse pResult);
}
