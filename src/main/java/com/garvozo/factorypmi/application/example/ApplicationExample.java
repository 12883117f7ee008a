/*
 * Runs the library end to end against the gateway. It logs in, starts a client, and binds four
 * client system tags under [System]Client/User plus a project tag fed by the Tanks/Level named
 * query; every tag is subscribed to one printing listener through a shared subscription manager.
 * It then changes the user, the system flags and the tank row so that listener can print what
 * follows, and stops all bindings. Last, it decodes a small window XML and prints each decoded
 * object.
 */
package com.garvozo.factorypmi.application.example;

import com.garvozo.factorypmi.application.binding.QueryHolder;
import com.garvozo.factorypmi.application.components.util.ColorState;
import com.garvozo.factorypmi.application.components.util.FPMI_LC;
import com.garvozo.factorypmi.application.sqltags.ProjectTagSubscriptionManager;
import com.garvozo.factorypmi.application.sqltags.project.NamedQueryTagBinding;
import com.garvozo.factorypmi.application.sqltags.project.ProjectTag;
import com.garvozo.factorypmi.application.sqltags.system.client.AbstractClientSystemTag;
import com.garvozo.factorypmi.application.sqltags.system.client.RolesStringTag;
import com.garvozo.factorypmi.application.sqltags.system.client.SystemFlagsTag;
import com.garvozo.factorypmi.application.sqltags.system.client.UserNameTag;
import com.garvozo.factorypmi.application.sqltags.system.client.UserSourceTag;
import com.garvozo.factorypmi.application.xmlserialization.ColorStateHandler;
import com.garvozo.factorypmi.application.xmlserialization.LayoutConstraintsHandler;
import com.garvozo.factorypmi.application.xmlserialization.ShapeDeserializationHandler;
import com.garvozo.factorypmi.application.xmlserialization.TagQualityHandler;
import com.garvozo.ignition.client.gateway_interface.GatewayConnectionManager;
import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.ignition.common.PollingRate;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.model.TagPath;
import com.garvozo.ignition.common.tags.model.event.TagChangeListener;
import com.garvozo.ignition.common.xmlserialization.deserialization.XMLDeserializer;
import com.garvozo.vision.client.VisionClient;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

/**
 * What a caller of the application library writes: client tags with a subscriber, a tag bound to
 * a named query, and a window's XML read back with the serialization handlers.
 */
public class ApplicationExample {

    public static void main(String[] args) throws Exception {
        GatewayConnectionManager gateway = GatewayConnectionManager.getInstance();
        gateway.login("admin", List.of("Administrator"));
        VisionClient client = new VisionClient(new LaunchContext(new File(".")), "default");
        client.setSystemFlags(1);

        ProjectTagSubscriptionManager manager = new ProjectTagSubscriptionManager();
        TagChangeListener listener = e -> System.out.println("event: " + e);

        TagPath folder = TagPath.parse("[System]Client/User");
        List<AbstractClientSystemTag> systemTags = List.of(new UserNameTag(), new RolesStringTag(), new UserSourceTag(client), new SystemFlagsTag());
        for (AbstractClientSystemTag tag : systemTags) {
            // Subscribing before startBinding registers the printing listener before the tag
            // starts publishing. The manager is also passed as the root listener, so each value
            // the tag sets reaches the manager and then the printer.
            manager.subscribe(folder.getChildPath(tag.getName()), listener, tag);
            tag.startBinding(client, folder, manager);
        }

        // Row id 1 starts at level 5, and the :id parameter is filled from the QueryHolder map, so
        // the first reading is 5.
        gateway.execute("CREATE TABLE tank(id INT PRIMARY KEY, level INT); INSERT INTO tank VALUES (1, 5)");
        gateway.addNamedQuery("Tanks/Level", "SELECT level FROM tank WHERE id = :id");
        TagPath levelPath = TagPath.parse("[client]Tanks/Level");
        ProjectTag level = new ProjectTag(levelPath, DataType.Int4, manager);
        manager.subscribe(levelPath, listener, level);
        // Mode 1 polls at the given rate whatever the client's update base is, so the query runs
        // at once and then every 500 ms.
        NamedQueryTagBinding binding = new NamedQueryTagBinding(level, new QueryHolder("Tanks/Level", Map.of("id", 1)), new PollingRate(1, 500));
        binding.startBinding(client);
        // 700 ms covers the immediate run and the one at 500 ms before anything changes.
        Thread.sleep(700);

        gateway.login("operator", List.of("Operators", "Maintenance"));
        client.setSystemFlags(3);
        gateway.execute("UPDATE tank SET level = 7 WHERE id = 1");
        // 3.5 s spans about seven more runs, so the new level 7 is printed well before the binding
        // stops.
        Thread.sleep(3500);
        binding.stopBinding();
        systemTags.forEach(AbstractClientSystemTag::stopBinding);

        // The casts below expect the decoded objects in element order: JLabel, ColorState,
        // FPMI_LC, then the TagQuality constant.
        List<Object> objects = new XMLDeserializer(new ShapeDeserializationHandler(), new ColorStateHandler(),
                new LayoutConstraintsHandler(), new TagQualityHandler())
                .deserialize("<window><s cls=\"javax.swing.JLabel\" name=\"Label 1\" lc=\"3\"/>"
                        + "<colorstate>-2130771968;-16776961;1;500</colorstate><lc>1.5;2.0;3;0;-;0.5</lc>"
                        + "<enum cls=\"com.garvozo.ignition.common.sqltags.model.types.TagQuality\">GOOD</enum></window>");
        JLabel label = (JLabel) objects.get(0);
        ColorState colors = (ColorState) objects.get(1);
        FPMI_LC lc = (FPMI_LC) objects.get(2);
        // The lc attribute on the s element is read back as the label's fpmi.lc client property,
        // so its flags should print as 3.
        System.out.println("decoded: JLabel '" + label.getName() + "' with layout flags " + ((FPMI_LC) label.getClientProperty("fpmi.lc")).getFlags());
        System.out.println("decoded: ColorState " + colors.getMainColor() + " alpha " + colors.getMainColor().getAlpha() + ", blink " + colors.isBlink() + " every " + colors.getBlinkRate() + " ms");
        System.out.println("decoded: FPMI_LC at " + lc.getPreferredLocation() + ", flags " + lc.getFlags() + ", font ratios " + lc.getFontRatioX() + "/" + lc.getFontRatioY());
        System.out.println("decoded: " + objects.get(3));
    }
}
