/*
 * Callback receiving a response as a plain Object, which implementers must cast to use.
 */
package com.s2s.fm.listner;

public interface ResponseListner {
    abstract void onResponseRecieve(final Object obj);
}
