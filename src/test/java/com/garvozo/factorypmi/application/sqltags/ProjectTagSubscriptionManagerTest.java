/*
 * Checks the subscription manager's delivery rules with a listener that queues each event it gets.
 * A subscriber first gets an initial event for the path's Value and then one event per update. A
 * missing, removed or renamed-away tag reports not found, a path without a property means its
 * Value, and lookups ignore case. A folder's ConfigurationVersion counts the updates below it,
 * Browse_Value subscribers get a BrowseValue, an array element path sees only its element, and
 * unsubscribing drops the entry.
 */
package com.garvozo.factorypmi.application.sqltags;

import com.garvozo.ignition.common.model.values.QualifiedValue;
import com.garvozo.ignition.common.model.values.QualityCode;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.browsing.BrowseValue;
import com.garvozo.ignition.common.tags.config.properties.RuntimeTagProps;
import com.garvozo.ignition.common.tags.config.properties.WellKnownTagProps;
import com.garvozo.ignition.common.tags.model.TagPath;
import com.garvozo.ignition.common.tags.model.event.TagChangeEvent;
import com.garvozo.ignition.common.tags.model.event.TagChangeListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ProjectTagSubscriptionManagerTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty manager.
     */
    final ProjectTagSubscriptionManager manager = new ProjectTagSubscriptionManager();

    /** Collects the events a subscriber gets. */
    public static class Events implements TagChangeListener {
        final BlockingQueue<TagChangeEvent> queue = new LinkedBlockingQueue<>();

        public void tagChanged(TagChangeEvent e) {
            queue.add(e);
        }

        /**
         * Waits up to 5 s so that a late delivery still counts, and fails with a message instead
         * of hanging.
         */
        public TagChangeEvent next() throws InterruptedException {
            TagChangeEvent e = queue.poll(5, TimeUnit.SECONDS);
            assertNotNull(e, "no event arrived");
            return e;
        }

        /**
         * 200 ms without an event is taken to mean that none will come.
         */
        public void assertNone() throws InterruptedException {
            assertNull(queue.poll(200, TimeUnit.MILLISECONDS));
        }
    }

    @Test
    void subscriberGetsInitialValueThenUpdates() throws Exception {
        Events events = new Events();
        TagPath path = TagPath.parse("[default]Folder/Tag");
        manager.subscribe(path, events, new ClientTag("Tag", DataType.Int4, 1));
        TagChangeEvent initial = events.next();
        assertTrue(initial.isInitial());
        assertEquals("[default]Folder/Tag.Value", initial.getTagPath().toStringFull());
        assertEquals(1, initial.getValue().getValue());

        // A new ClientTag object for the same path replaces the value, and this event is not
        // initial.
        manager.updateTag(path, new ClientTag("Tag", DataType.Int4, 2));
        TagChangeEvent update = events.next();
        assertFalse(update.isInitial());
        assertEquals(2, update.getValue().getValue());
    }

    @Test
    void missingRemovedAndRenamedTagsGiveNotFound() throws Exception {
        Events events = new Events();
        TagPath path = TagPath.parse("Folder/Old");
        // A null tag means nothing exists at the path yet, so the initial event carries
        // Bad_NotFound.
        manager.subscribe(path, events, null);
        assertEquals(QualityCode.Bad_NotFound, events.next().getValue().getQuality());

        manager.updateTag(path, new ClientTag("Old", DataType.Int4, 3));
        assertEquals(3, events.next().getValue().getValue());
        manager.removeTag(path);
        assertEquals(QualifiedValue.NOT_FOUND.getQuality(), events.next().getValue().getQuality());

        Events renamed = new Events();
        manager.subscribe(TagPath.parse("Folder/New"), renamed, null);
        // Consumes the new path's initial not-found event, so the next event is the one caused by
        // the rename.
        renamed.next();
        // updateTagName moves the tag from Folder/Old to its new name New in the same folder. The
        // old subscriber sees not found, and the new one gets 4.
        manager.updateTagName(path, new ClientTag("New", DataType.Int4, 4));
        assertEquals(QualityCode.Bad_NotFound, events.next().getValue().getQuality());
        assertEquals(4, renamed.next().getValue().getValue());
    }

    @Test
    void pathWithoutPropertyIsItsValueAndLookupsIgnoreCase() throws Exception {
        Events plain = new Events();
        Events withValue = new Events();
        manager.subscribe(TagPath.parse("A/Tag"), plain, null);
        // A different case plus an explicit Value property still names the same tag as A/Tag.
        manager.subscribe(TagPath.parse("a/tag").getChildPath(WellKnownTagProps.Value), withValue, null);
        plain.next();
        withValue.next();

        manager.updateTag(TagPath.parse("A/TAG"), new ClientTag("TAG", DataType.String, "x"));
        assertEquals("x", plain.next().getValue().getValue());
        assertEquals("x", withValue.next().getValue().getValue());
    }

    @Test
    void folderSeesConfigurationVersionAndBrowseValueEchoes() throws Exception {
        Events version = new Events();
        Events folderBrowse = new Events();
        Events tagBrowse = new Events();
        TagPath folder = TagPath.parse("Folder");
        TagPath tag = folder.getChildPath("Tag");
        ClientTag clientTag = new ClientTag("Tag", DataType.Int4, 1);
        manager.subscribe(folder.getChildPath(RuntimeTagProps.ConfigurationVersion), version, clientTag);
        manager.subscribe(folder.getChildPath(RuntimeTagProps.Browse_Value), folderBrowse, clientTag);
        manager.subscribe(tag.getChildPath(RuntimeTagProps.Browse_Value), tagBrowse, clientTag);
        assertEquals(0L, version.next().getValue().getValue());
        folderBrowse.next();
        tagBrowse.next();

        // Each update of a child bumps the folder's ConfigurationVersion by one, giving 0, then 1,
        // then 2.
        manager.updateTag(tag, clientTag);
        manager.updateTag(tag, clientTag);
        assertEquals(1L, version.next().getValue().getValue());
        assertEquals(2L, version.next().getValue().getValue());
        assertInstanceOf(BrowseValue.class, folderBrowse.next().getValue().getValue());
        assertInstanceOf(BrowseValue.class, tagBrowse.next().getValue().getValue());
    }

    @Test
    void arrayElementPathGetsOnlyItsElement() throws Exception {
        Events events = new Events();
        TagPath path = TagPath.parse("Arr");
        // Index 1 of {1, 2} gives 2 as the initial value; the later {5, 6} gives 6.
        manager.subscribe(TagPath.parse("Arr[1]"), events, new ClientTag("Arr", DataType.Int4, new int[]{1, 2}));
        TagChangeEvent initial = events.next();
        assertTrue(initial.isInitial());
        assertEquals(2, initial.getValue().getValue());

        // The update is made on the plain path Arr and still reaches the element subscriber.
        manager.updateTag(path, new ClientTag("Arr", DataType.Int4, new int[]{5, 6}));
        assertEquals(6, events.next().getValue().getValue());

        manager.unsubscribe(TagPath.parse("Arr[1]"), events);
        manager.updateTag(path, new ClientTag("Arr", DataType.Int4, new int[]{7, 8}));
        events.assertNone();
        // Unsubscribing the element path leaves no entry, so no stale subscription remains for
        // Arr.
        assertTrue(manager.subscriptions.isEmpty());
    }

    @Test
    void unsubscribeStopsEventsAndDropsTheEntry() throws Exception {
        Events events = new Events();
        TagPath path = TagPath.parse("Folder/Tag");
        manager.subscribe(path, events, null);
        events.next();
        // Removing the only listener removes the path's entry too.
        manager.unsubscribe(path, events);
        assertTrue(manager.subscriptions.isEmpty());

        manager.updateTag(path, new ClientTag("Tag", DataType.Int4, 1));
        events.assertNone();
    }
}
