/*
 * Holds the named query path and parameter map that a binding runs, and reports each change of
 * either to one listener as a PropertyChangeEvent named query or namedQueryParams, carrying the
 * old and new value. Reporting is switched on by startup and off by shutdown, but the setters
 * store the new value either way.
 */
package com.garvozo.factorypmi.application.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.Objects;

/**
 * A named query path and its parameters. While started, a change of either is told to the
 * listener with this holder as the source.
 */
public class QueryHolder {
    private String query;
    private Map<String, Object> namedQueryParams;
    private PropertyChangeListener listener;
    private boolean started;

    public QueryHolder(String query, Map<String, Object> namedQueryParams) {
        this.query = query;
        this.namedQueryParams = namedQueryParams;
    }

    public void setListener(PropertyChangeListener listener) {
        this.listener = listener;
    }

    public void startup(VisionClientContext context) {
        started = true;
    }

    public void shutdown() {
        started = false;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        String old = this.query;
        this.query = query;
        fire("query", old, query);
    }

    public Map<String, Object> getNamedQueryParams() {
        return namedQueryParams;
    }

    public void setNamedQueryParams(Map<String, Object> namedQueryParams) {
        Map<String, Object> old = this.namedQueryParams;
        this.namedQueryParams = namedQueryParams;
        fire("namedQueryParams", old, namedQueryParams);
    }

    private void fire(String name, Object old, Object now) {
        // Objects.equals compares map contents, so setting an equal map fires nothing. A change
        // made before startup or after shutdown is kept but is never reported later.
        if (started && listener != null && !Objects.equals(old, now)) {
            listener.propertyChange(new PropertyChangeEvent(this, name, old, now));
        }
    }
}
