package com.ralvevia.core.task;

import com.ralvevia.core.task.command.abstracts.CfllCommand;

public interface CfllCommandCallBack {
    /** Called on the main thread once cmd has run. */
    void cmdCallBack(CfllCommand cmd);
}
