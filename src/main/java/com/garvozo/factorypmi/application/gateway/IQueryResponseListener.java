package com.garvozo.factorypmi.application.gateway;

/**
 * Told the outcome of each run of a registered query.
 */
public interface IQueryResponseListener {
    void handleQueryReturnedValue(Object value);

    void handleQueryReturnedError(Exception error);

    void handleQueryReturnedNoRows();

    void notifyQueryRunning(boolean running);
}
