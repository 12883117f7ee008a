/*
 * Tests that client system tags under the "[System]Client/User" folder push their values through a
 * project tag subscription manager while bound to a Vision client, and fall silent once unbound.
 * Each test creates tags and passes each to bind, which registers an events recorder on the tag's
 * path and then starts the binding. The test then changes gateway or client state and reads the
 * next recorded event. The manager, client and folder are instance fields, and JUnit 5 makes a new
 * test instance for each test method by default, so no subscription carries over between tests.
 */
package com.garvozo.factorypmi.application.sqltags.system.client;

import com.garvozo.factorypmi.application.sqltags.ProjectTagSubscriptionManager;
import com.garvozo.factorypmi.application.sqltags.ProjectTagSubscriptionManagerTest;
import com.garvozo.ignition.client.gateway_interface.GatewayConnectionManager;
import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.model.TagPath;
import com.garvozo.vision.client.VisionClient;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ClientSystemTagsTest {
    final ProjectTagSubscriptionManager manager = new ProjectTagSubscriptionManager();
    final VisionClient client = new VisionClient(new LaunchContext(new File(".")), "default");
    final TagPath folder = TagPath.parse("[System]Client/User");

    /**
     * Subscribes before starting the binding and throws away the first event that the subscription
     * delivers, so a later next() on the returned recorder yields an event that follows the start
     * of the binding.
     */
    ProjectTagSubscriptionManagerTest.Events bind(AbstractClientSystemTag tag) throws InterruptedException {
        ProjectTagSubscriptionManagerTest.Events events = new ProjectTagSubscriptionManagerTest.Events();
        manager.subscribe(folder.getChildPath(tag.getName()), events, tag);
        events.next();
        tag.startBinding(client, folder, manager);
        return events;
    }

    /**
     * The admin login runs before any tag is bound, with an empty role list, so the roles tag
     * starts as an empty string rather than waiting for a change.
     */
    @Test
    void userTagsFollowTheClientWhileBound() throws Exception {
        GatewayConnectionManager.getInstance().login("admin", List.of());
        UserNameTag user = new UserNameTag();
        RolesStringTag roles = new RolesStringTag();
        UserSourceTag source = new UserSourceTag(client);
        var userEvents = bind(user);
        var roleEvents = bind(roles);
        var sourceEvents = bind(source);
        assertEquals("", roles.getCurrentValue().getValue());

        // A new login must reach each bound tag as one new event: the user name "bob", and the
        // roles "a" and "b" joined with a comma into "a,b".
        GatewayConnectionManager.getInstance().login("bob", List.of("a", "b"));
        assertEquals("bob", userEvents.next().getValue().getValue());
        assertEquals("a,b", roleEvents.next().getValue().getValue());
        // The source tag was built with this same client, so changing the client's auth profile
        // name is enough to publish "ldap".
        client.setAuthProfileName("ldap");
        assertEquals("ldap", sourceEvents.next().getValue().getValue());

        // Only the user and roles tags are unbound, and the carol login must then produce no event
        // on either recorder, which shows stopBinding detaches the tag from login changes.
        user.stopBinding();
        roles.stopBinding();
        GatewayConnectionManager.getInstance().login("carol", List.of("c"));
        userEvents.assertNone();
        roleEvents.assertNone();
    }

    /**
     * The flags are set before binding, so the first event after bind already carries 5.
     */
    @Test
    void systemFlagsArePolledAndStaticTagKeepsItsValue() throws Exception {
        client.setSystemFlags(5);
        SystemFlagsTag flags = new SystemFlagsTag();
        var flagEvents = bind(flags);
        assertEquals(5, flagEvents.next().getValue().getValue());
        client.setSystemFlags(9);
        // The change to 9 must arrive, but only after more than 2000 ms, which shows the flags tag
        // reads the client on a timer rather than being told of the change.
        long start = System.currentTimeMillis();
        assertEquals(9, flagEvents.next().getValue().getValue());
        assertTrue(System.currentTimeMillis() - start > 2000);
        flags.stopBinding();

        // A static tag is bound with no subscription and must still report its constructor value
        // "1.0" straight away.
        StaticClientSystemTag fixed = new StaticClientSystemTag("Version", DataType.String, "1.0");
        fixed.startBinding(client, folder, manager);
        assertEquals("1.0", fixed.getCurrentValue().getValue());
    }
}
