/*
 * Drives a project tag's value from a named query registered with the shared QueryManager.
 * startBinding stores the client context and starts the query holder before registering, since
 * registration reads the context. The returned key marks the query as registered and is cleared on
 * unregister. Returned values go to the tag, while errors and empty results log a warning through
 * logOncePerMinute and set a null value with database-error quality. A property change whose
 * source is the holder unregisters and re-registers the query.
 */
package com.garvozo.factorypmi.application.sqltags.project;

import com.garvozo.factorypmi.application.binding.QueryHolder;
import com.garvozo.factorypmi.application.binding.VisionClientContext;
import com.garvozo.factorypmi.application.gateway.IQueryResponseListener;
import com.garvozo.factorypmi.application.gateway.NQuery;
import com.garvozo.factorypmi.application.gateway.QueryManager;
import com.garvozo.ignition.common.PollingRate;
import com.garvozo.ignition.common.model.values.BasicQualifiedValue;
import com.garvozo.ignition.common.model.values.QualityCode;
import com.garvozo.ignition.common.tags.model.TagPath;
import com.garvozo.ignition.common.util.LogUtil;
import com.garvozo.ignition.common.util.LoggerEx;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.log4j.Level;

public class NamedQueryTagBinding implements TagBinding, PropertyChangeListener, IQueryResponseListener {
    private static final LoggerEx log = LoggerEx.newBuilder().build("vision.".concat(NamedQueryTagBinding.class.getSimpleName()));

    private ProjectTag tag;
    private PollingRate rate;
    private VisionClientContext context;
    private QueryHolder queryHolder;
    /**
     * Registration handle from QueryManager; it is non-null only while a query is registered, so
     * repeated startupQuery or shutdownQuery calls do nothing.
     */
    private Object key;


    public NamedQueryTagBinding(ProjectTag tag, QueryHolder queryHolder, PollingRate rate) {
        this.tag = tag;
        this.rate = rate;
        this.queryHolder = queryHolder;
        this.queryHolder.setListener(this);
    }

    public void startBinding(VisionClientContext context) {
        this.context = context;
        this.queryHolder.startup(context);
        startupQuery();
    }

    public void stopBinding() {
        this.queryHolder.shutdown();
        shutdownQuery();
    }

    /**
     * Used only for log text; falls back to a placeholder when the tag or its path is missing.
     */
    public String getTargetFullPath() {
        String targetPath = "unk tag";
        if (tag != null) {
            TagPath path = tag.getPath();
            if (path != null) {
                targetPath = path.toStringFull();
            }
        }
        return targetPath;
    }

    public void handleQueryReturnedValue(Object value) {
        tag.bindingCallback(BasicQualifiedValue.fromObject(value));
    }

    public void handleQueryReturnedError(Exception error) {
        LogUtil.logOncePerMinute(log, Level.WARN, "Error executing SQL query for tag binding.\nOn tag: \""+getTargetFullPath()+"\" "+error.getMessage());
        // Both failure paths give the tag a null value with Error_DatabaseQuery quality, so its
        // quality shows that the query failed.
        tag.bindingCallback(new BasicQualifiedValue(null, QualityCode.Error_DatabaseQuery));
    }

    public void handleQueryReturnedNoRows() {
        LogUtil.logOncePerMinute(log, Level.WARN, "SQL query for tag binding returned no rows.\nOn tag: \""+getTargetFullPath()+"\"");
        tag.bindingCallback(new BasicQualifiedValue(null, QualityCode.Error_DatabaseQuery));
    }

    public void notifyQueryRunning(boolean running) {
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // the query holder changed; re-register the query
        if(evt.getSource() == this.queryHolder) {
            shutdownQuery();
            startupQuery();
        }
    }

    private void startupQuery() {
        if(key==null) {
            boolean runOnce = false;
            int effectiveUpdateRate = 0;

            // mode 1 polls at the given rate, mode 0 adds it to the client's update base, others run once
            if(rate.getMode()==1) {
                effectiveUpdateRate = rate.getRate();
            } else if(rate.getMode()==0) {
                // Example: an update base of 1000 and a rate of 500 poll every 1500; a negative
                // sum, such as 1000 plus -2000, is clamped to 0 below.
                effectiveUpdateRate = context.getUpdateBase() + rate.getRate();
            } else {
                runOnce = true;
            }

            if(effectiveUpdateRate<0) {
                effectiveUpdateRate = 0;
            }

            // The query, its named parameters and the context are bundled into an NQuery, and the
            // tag's data type supplies the Java type expected for results.
            key = QueryManager.getInstance().registerQuery(new NQuery(queryHolder.getQuery(), queryHolder.getNamedQueryParams(), context), this, tag.getDataType().getJavaType(), effectiveUpdateRate, runOnce, false);
        }
    }

    private void shutdownQuery() {
        if(key!=null) {
            QueryManager.getInstance().unregisterQuery(key);
            key = null;
        }
    }
}
