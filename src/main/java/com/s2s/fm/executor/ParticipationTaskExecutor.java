/*
 * Sends one participation answer for a match, training session or note entry as soon as it is
 * constructed, and forwards the server reply to a ParticipantsListner. The action type picks which
 * APIFactory call is made, each given the same presence type, reason id, parsed entry id, user id
 * and comment, and the shared callback unpacks the response.
 */
package com.s2s.fm.executor;

import android.content.Context;

import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.listner.ParticipantsListner;
import com.s2s.fm.util.AreYouComingActionTypeEnum;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

public class ParticipationTaskExecutor {
    private Context context;
    private ParticipantsListner listener;
    private AreYouComingActionTypeEnum mAreYouComingActionType;
    private Participation.PresentType presentType;
    /**
     * Passes on only a non-null result, cast to BaseResponse; a null response or null result ends
     * without calling the listener, and a result of another type throws ClassCastException.
     */
    private ResponseCallback mResponseCallback = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            if (response!=null && response.getResult()!=null) {
                BaseResponse baseResponse = (BaseResponse) response.getResult();
                if (baseResponse != null) {
                    listener.onResponse(baseResponse);
                }
            }
        }
    };
    public ParticipationTaskExecutor(Context context, ParticipantsListner listener, AreYouComingActionTypeEnum mAreYouComingActionType,
                                     Participation.PresentType presentType,
                                     int mUserId,int reasonId,String entryId,String comment) {
        this.context = context;
        this.listener = listener;

        this.presentType = presentType;
        // Any action type other than MATCH, TRAINING or NOTE, including null, sends no request, so
        // the listener is never called.
        if(mAreYouComingActionType == AreYouComingActionTypeEnum.MATCH){
            APIFactory apiFactory = new APIFactory(context);
            // entryId must be a decimal integer string, e.g. "42" gives 42. Null or non-numeric input
            // throws NumberFormatException before any request is sent.
            apiFactory.setMatchParticipationStatus(mResponseCallback,presentType,reasonId,Integer.parseInt(entryId),mUserId,comment);
        }else if(mAreYouComingActionType == AreYouComingActionTypeEnum.TRAINING){
            APIFactory apiFactory = new APIFactory(context);
            apiFactory.setSessionParticipationStatus(mResponseCallback,presentType,reasonId,Integer.parseInt(entryId),mUserId,comment);
        }else if(mAreYouComingActionType == AreYouComingActionTypeEnum.NOTE){
            APIFactory apiFactory = new APIFactory(context);
            apiFactory.setActivityParticipationStatus(mResponseCallback,presentType,reasonId,Integer.parseInt(entryId),mUserId,comment);
        }


    }
}
