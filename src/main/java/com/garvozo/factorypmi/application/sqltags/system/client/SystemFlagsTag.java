/*
 * Polled client system tag named SystemFlags that publishes the system flags integer from the
 * client context's system utility, starting at 0.
 */
package com.garvozo.factorypmi.application.sqltags.system.client;

import com.garvozo.ignition.common.sqltags.model.types.DataType;

public class SystemFlagsTag extends PollingClientSystemTag {
    public SystemFlagsTag() {
        super("SystemFlags", DataType.Int4, 0, 3000);
    }

    /**
     * Ignores the old value and reads the flags afresh on each call.
     */
    protected Object updateValue(Object oldValue) {
        return flags();
    }

    private int flags() {
        return appContext.getSystemUtil().getSystemFlags();
    }
}
