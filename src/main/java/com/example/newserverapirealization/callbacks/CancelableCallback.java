/*
 * Wraps Retrofit callbacks so that results can be suppressed after cancellation. On construction
 * each instance adds itself to a static list shared by all instances, and cancelAll, cancel(tag)
 * or cancel() flag instances and drop them from that list. When Retrofit calls success or failure,
 * the flag decides between onSuccess/onFailure and onCancel, and the instance is then removed from
 * the list.
 */
package com.example.newserverapirealization.callbacks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class CancelableCallback<T> implements Callback<T>
    {
    private boolean isCanceled = false;
    /**
     * Holds pending callbacks so that the static cancel methods can reach them.
     */
    private static List<CancelableCallback> mList = new ArrayList<>();

    private Object mTag = null;

    public CancelableCallback()
    {
        mList.add(this);
    }
    public CancelableCallback(Object tag)
    {
        mTag = tag;
        mList.add(this);
    }

    public static void cancelAll()
    {
        // Just cancel all Callbacks
        Iterator<CancelableCallback> iterator = mList.iterator();
        while (iterator.hasNext())
        {
            CancelableCallback callback = iterator.next();
            callback.isCanceled = true;
            iterator.remove();
        }
    }

    public static void cancel(Object tag)
    {
        // A null tag cancels nothing, even callbacks that were created without a tag.
        if (tag != null)
        {

            Iterator<CancelableCallback> iterator = mList.iterator();
            while(iterator.hasNext())
            {
                CancelableCallback callback = iterator.next();
                if(tag.equals(callback.mTag))
                {
                    callback.isCanceled = true;
                    iterator.remove();
                }
            }
        }
    }

    public void cancel()
    {
        isCanceled = true;
        mList.remove(this);
    }

    @Override
    final public void success(T t, Response response)
    {
        if(!isCanceled)
            onSuccess(t, response);
        else
            onCancel();
        // Removing after dispatch leaves only undelivered callbacks in the list.
        mList.remove(this);
    }

    @Override
    final public void failure(RetrofitError error)
    {
        if(!isCanceled)
            onFailure(error);
        else
            onCancel();
        mList.remove(this);
    }

    public abstract void onCancel();
    public abstract void onFailure(RetrofitError error);
    public abstract void onSuccess(T t, Response response);
}
