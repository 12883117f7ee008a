/*
 * Runs named queries on one shared pool of two threads. Each run tells its listener running true,
 * then the value, no rows or an error, then running false. Only the first column of the first row
 * is kept, converted to the requested type. The Future that registerQuery returns is the key that
 * unregisterQuery cancels.
 */
package com.garvozo.factorypmi.application.gateway;

import com.garvozo.ignition.client.gateway_interface.GatewayConnectionManager;
import com.garvozo.ignition.common.NamedThreadFactory;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs registered named queries on the gateway, off the caller's thread, and tells each listener
 * the first value of the result converted to the asked type.
 */
public class QueryManager {
    private static final QueryManager INSTANCE = new QueryManager();

    /**
     * Two threads: a third query due at the same moment waits until one of the running ones ends.
     */
    private final ScheduledExecutorService executor =
            Executors.newScheduledThreadPool(2, new NamedThreadFactory("QueryManager", true));

    public static QueryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the query now and then every rateMs, or only now when runOnce or the rate is 0. The key
     * returned unregisters it.
     */
    public Object registerQuery(NQuery query, IQueryResponseListener listener, Class<?> resultType, int rateMs, boolean runOnce, boolean unused) {
        Runnable run = () -> {
            listener.notifyQueryRunning(true);
            try {
                List<Object[]> rows = GatewayConnectionManager.getInstance().runNamedQuery(query.query(), query.params());
                if (rows.isEmpty()) {
                    listener.handleQueryReturnedNoRows();
                } else {
                    listener.handleQueryReturnedValue(convert(rows.get(0)[0], resultType));
                }
            } catch (Exception e) {
                listener.handleQueryReturnedError(e);
            } finally {
                listener.notifyQueryRunning(false);
            }
        };
        return runOnce || rateMs == 0 ? executor.submit(run)
                : executor.scheduleAtFixedRate(run, 0, rateMs, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(false) lets a run already in progress finish, so its listener can still get one more
     * result after this call.
     */
    public void unregisterQuery(Object key) {
        ((Future<?>) key).cancel(false);
    }

    /**
     * Examples: a Long 5 asked as Integer gives 5; " 12 " asked as Long is trimmed to 12; 2.9
     * asked as Integer gives 2; any nonzero number asked as Boolean gives true; an unlisted type
     * gets the value unchanged. A non-numeric string asked as a number throws
     * NumberFormatException, which the run reports as an error.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == Boolean.class) {
            return value instanceof Number n ? n.doubleValue() != 0 : Boolean.valueOf(value.toString());
        }
        Number n = value instanceof Number num ? num : new BigDecimal(value.toString().trim());
        if (type == Integer.class) {
            return n.intValue();
        }
        if (type == Long.class) {
            return n.longValue();
        }
        return type == Double.class ? n.doubleValue() : value;
    }
}
