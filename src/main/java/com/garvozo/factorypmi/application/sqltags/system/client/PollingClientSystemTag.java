/*
 * Refreshes a client system tag on a timer. startBinding lets the base class record the binding,
 * then starts a one-thread scheduler. Every pollRate ms the scheduler calls updateValue with the
 * last value and publishes the result through _setValue, even when the value is unchanged.
 * stopBinding shuts the scheduler down.
 */
package com.garvozo.factorypmi.application.sqltags.system.client;

import com.garvozo.factorypmi.application.binding.VisionClientContext;
import com.garvozo.ignition.common.NamedThreadFactory;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.model.TagPath;
import com.garvozo.ignition.common.tags.model.event.TagChangeListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A client system tag whose value is read again every poll rate while bound.
 */
public abstract class PollingClientSystemTag extends AbstractClientSystemTag {
    private final int pollRate;
    private ScheduledExecutorService poller;

    public PollingClientSystemTag(String name, DataType dataType, Object initialValue, int pollRate) {
        super(name, dataType, initialValue);
        this.pollRate = pollRate;
    }

    protected abstract Object updateValue(Object oldValue);

    public void startBinding(VisionClientContext appContext, TagPath pathContext, TagChangeListener rootListener) {
        super.startBinding(appContext, pathContext, rootListener);
        poller = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(getName() + "-poll", true));
        // The initial delay is 0, so the first poll runs at once; its oldValue is the tag's
        // current value, which at first is the one given to the constructor.
        poller.scheduleAtFixedRate(() -> _setValue(updateValue(getCurrentValue().getValue())), 0, pollRate, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow also interrupts a poll in progress.
     */
    public void stopBinding() {
        poller.shutdownNow();
    }
}
