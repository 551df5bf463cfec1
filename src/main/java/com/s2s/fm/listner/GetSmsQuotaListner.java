/*
 * Callback that receives an SmsQuota result when it arrives.
 */
package com.s2s.fm.listner;

import com.s2s.fm.entity.SmsQuota;

public interface GetSmsQuotaListner {
    void onResponse(SmsQuota smsQuota);
}
