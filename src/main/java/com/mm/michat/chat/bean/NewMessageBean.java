/*
 * Pairs a java.util.Observable source with the object it delivered, so an update can be queued and
 * handed on later. Both fields start null and are set through the setters.
 */
package com.mm.michat.chat.bean;

import java.util.Observable;

/** One incoming update waiting for dispatch: who announced it and what it carries. */
public class NewMessageBean {
    private Observable observable;
    private Object data;

    public Observable getObservable() {
        return observable;
    }

    public void setObservable(Observable observable) {
        this.observable = observable;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
