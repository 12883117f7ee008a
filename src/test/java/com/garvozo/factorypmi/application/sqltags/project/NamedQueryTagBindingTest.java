/*
 * Drives NamedQueryTagBinding against the gateway's database and reads, from a queue, what the
 * bound tag's subscriber receives. The tests cover conversion of the BIGINT column to Integer with
 * Good quality, the polling modes with the update base, and a null value with Error_DatabaseQuery
 * for both a failing query and no rows. They also cover a new run after a holder change and
 * silence after stopBinding.
 */
package com.garvozo.factorypmi.application.sqltags.project;

import com.garvozo.factorypmi.application.binding.QueryHolder;
import com.garvozo.factorypmi.application.binding.VisionClientContext;
import com.garvozo.factorypmi.application.sqltags.ProjectTagSubscriptionManager;
import com.garvozo.ignition.client.gateway_interface.GatewayConnectionManager;
import com.garvozo.ignition.common.PollingRate;
import com.garvozo.ignition.common.model.values.QualifiedValue;
import com.garvozo.ignition.common.model.values.QualityCode;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.model.TagPath;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class NamedQueryTagBindingTest {
    /**
     * One gateway serves all tests; database() recreates table t before each one, so every test
     * starts from rows (1, 5) and (2, 9).
     */
    static final GatewayConnectionManager GATEWAY = GatewayConnectionManager.getInstance();
    final BlockingQueue<QualifiedValue> values = new LinkedBlockingQueue<>();
    QueryHolder holder;
    NamedQueryTagBinding binding;

    @BeforeEach
    void database() throws Exception {
        // v is BIGINT, so an Int4 tag getting an Integer shows the conversion to the data type's Java type
        GATEWAY.execute("DROP TABLE IF EXISTS t; CREATE TABLE t(id INT PRIMARY KEY, v BIGINT);"
                + " INSERT INTO t VALUES (1, 5), (2, 9)");
        GATEWAY.addNamedQuery("tq", "SELECT v FROM t WHERE id = :id");
        // Table tt does not exist, so every run of bad fails.
        GATEWAY.addNamedQuery("bad", "SELECT v FROM tt WHERE id = :id");
    }

    @AfterEach
    void stop() {
        binding.stopBinding();
    }

    void bind(String query, int id, int mode, int rate, int updateBase) {
        ProjectTagSubscriptionManager manager = new ProjectTagSubscriptionManager();
        TagPath path = TagPath.parse("nq/tag");
        ProjectTag tag = new ProjectTag(path, DataType.Int4, manager);
        manager.subscribe(path, e -> values.add(e.getValue()), tag);
        // Clears the initial event that subscribe delivers for the tag's null starting value, so
        // values holds only query results.
        values.clear();
        holder = new QueryHolder(query, Map.of("id", id));
        binding = new NamedQueryTagBinding(tag, holder, new PollingRate(mode, rate));
        binding.startBinding(new VisionClientContext() {
            public int getUpdateBase() {
                return updateBase;
            }

            public SystemUtil getSystemUtil() {
                return null;
            }

            public GuiUtil getGuiUtil() {
                return null;
            }
        });
    }

    QualifiedValue next() throws InterruptedException {
        QualifiedValue v = values.poll(2, TimeUnit.SECONDS);
        assertNotNull(v, "no value from the query");
        return v;
    }

    @Test
    void tagGetsTheQueryValueAndFollowsAnUpdate() throws Exception {
        bind("tq", 1, 1, 500, 0);
        QualifiedValue v = next();
        assertEquals(Integer.valueOf(5), v.getValue());
        assertEquals(QualityCode.Good, v.getQuality());
        GATEWAY.execute("UPDATE t SET v = 7 WHERE id = 1");
        // The update lands between polls, so readings still at 5 are skipped until 7 appears.
        while (Integer.valueOf(5).equals(v.getValue())) {
            v = next();
        }
        assertEquals(Integer.valueOf(7), v.getValue());
    }

    /**
     * Mode 1 uses the rate as given and ignores the base. Mode 0 adds the rate to the update base,
     * so -960 + 1000 = 40 ms polls, while -500 + 100 = -400 runs once. Mode 2 runs once. In 300
     * ms, a 40 ms poll yields at least 3 values.
     */
    @ParameterizedTest(name = "mode {0}, rate {1}, update base {2}: polls {3}")
    @CsvSource({"1, 40, 100000, true", "0, -960, 1000, true", "0, -500, 100, false", "2, 40, 0, false"})
    void pollingModes(int mode, int rate, int updateBase, boolean polls) throws Exception {
        bind("tq", 1, mode, rate, updateBase);
        Thread.sleep(300);
        int runs = values.size();
        assertTrue(polls ? runs >= 3 : runs == 1, runs + " runs");
    }

    @ParameterizedTest(name = "query {0}, id {1}")
    @CsvSource({"bad, 1", "tq, 3"})
    void errorAndNoRowsGiveNullWithDatabaseQueryQuality(String query, int id) throws Exception {
        // Mode 2 runs the query once, so each case yields a single value.
        bind(query, id, 2, 0, 0);
        QualifiedValue v = next();
        assertNull(v.getValue());
        assertEquals(QualityCode.Error_DatabaseQuery, v.getQuality());
    }

    @Test
    void holderChangeReRegistersTheQuery() throws Exception {
        bind("tq", 1, 2, 0, 0);
        assertEquals(Integer.valueOf(5), next().getValue());
        // The holder tells the binding, which runs the query again with id 2, and the tag gets 9.
        holder.setNamedQueryParams(Map.of("id", 2));
        assertEquals(Integer.valueOf(9), next().getValue());
    }

    @Test
    void stopBindingEndsTheRuns() throws Exception {
        bind("tq", 1, 1, 30, 0);
        next();
        binding.stopBinding();
        // 100 ms lets a run already under way deliver before the queue is cleared.
        Thread.sleep(100);
        values.clear();
        // a holder change after the stop must not register the query again
        holder.setNamedQueryParams(Map.of("id", 2));
        // About six 30 ms periods pass, so any run still scheduled or re-registered would have
        // delivered by now.
        Thread.sleep(200);
        assertTrue(values.isEmpty(), values.toString());
    }
}
