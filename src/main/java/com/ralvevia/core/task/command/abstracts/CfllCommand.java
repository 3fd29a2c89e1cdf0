package com.ralvevia.core.task.command.abstracts;

import com.ralvevia.core.task.CfllCommandCallBack;

import java.io.Serializable;

/** A request to the platform: execute() runs off the main thread, getResponse() holds its answer. */
public abstract class CfllCommand implements Serializable {
    private static final long serialVersionUID = 1L;
    private transient CfllCommandCallBack callback;

    public abstract void execute() throws Exception;

    public abstract String getResponse();

    public CfllCommandCallBack getCallback() {
        return callback;
    }

    public void setCallback(CfllCommandCallBack callback) {
        this.callback = callback;
    }
}
