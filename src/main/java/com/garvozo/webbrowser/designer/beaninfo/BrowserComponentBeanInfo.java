/*
 * Describes BrowserComponent to the designer's JavaBean introspection. The constructor names the
 * component class and attaches the dynamic-property customizer. initDesc sets the display name,
 * the description and a term-finder class. initProperties starts from the inherited property set,
 * removes five standard Swing properties, and declares the browser's own properties, each with a
 * category and a flag value. getIcon returns a bundled image chosen by icon size, and
 * initEventSets exposes property-change events.
 */
package com.garvozo.webbrowser.designer.beaninfo;

import com.garvozo.factorypmi.designer.property.customizers.DynamicPropertyProviderCustomizer;
import com.garvozo.vision.api.designer.beans.CommonBeanInfo;
import com.garvozo.vision.api.designer.beans.CustomizerDescriptor;
import com.garvozo.vision.api.designer.beans.TagDropHandler;
import com.garvozo.webbrowser.BrowserComponent;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class BrowserComponentBeanInfo extends CommonBeanInfo {
    public BrowserComponentBeanInfo() {
        // Exactly one customizer is attached, the value descriptor for dynamic properties.
        super(BrowserComponent.class, new CustomizerDescriptor[]{DynamicPropertyProviderCustomizer.VALUE_DESCRIPTOR});
    }

    protected void initDesc() {
        getBeanDescriptor().setDisplayName("Web Browser");
        getBeanDescriptor().setName("Web Browser");
        getBeanDescriptor().setShortDescription("A component which displays a web page or html.");
        // Links the component to BrowserComponentTermFinder, which supplies its translatable
        // terms.
        getBeanDescriptor().setValue("term-finder-class", BrowserComponentTermFinder.class);
    }

    protected void initProperties() throws IntrospectionException {
        // Runs first, so the inherited properties exist before the removals and additions below
        // adjust them.
        super.initProperties();

        // Hides these five inherited Swing properties from the property editor.
        removeProp("foreground");
        removeProp("background");
        removeProp("opaque");
        removeProp("font");
        removeProp("toolTipText");

        setFlags("border", 16);

        addBoundProp("componentEnabled", "Enabled", "The browser will not load content or allow interaction when false.",
                "Common", 1);

        // The value and label arrays pair by index: MODE_URL shows as "URL" and MODE_HTML as
        // "HTML". Both arrays must have the same length.
        addEnumProp("mode", "Mode", "Data source for browser.", "Data", new int[]{BrowserComponent.MODE_URL, BrowserComponent.MODE_HTML},
                new String[]{"URL", "HTML"});
        // Index pairing again: 0 shows as "None" and 1 as "Single-Click".
        addEnumProp("touchscreenMode", "Touchscreen Mode", "Controls when this input component responds if touchscreen mode is enabled.",
                "Behavior", new int[] {0, 1}, new String[] {"None", "Single-Click"}, 4);
        addProp("startingUrl", "Starting URL", "The initial URL displayed when <b>Mode</b> is <b>URL</b>.",
                "Data", 49);
        addProp("startingHtml", "Starting HTML", "The initial HTML displayed when <b>Mode</b> is <b>HTML</b>.",
                "Data", 33);
        // title, currentUrl and currentHtml share one flag value. isLoaded below uses a different
        // value.
        addBoundProp("title", "Title", "The title of the web page the browser is currently displaying. (Read only.)",
                "Data", 1048617);
        addBoundProp("currentUrl", "Current URL", "The current URL being displayed to the user. Does not update until the page has finished loading. (Read only.)",
                "Data", 1048617);
        addBoundProp("currentHtml", "Current HTML", "The current HTML being displayed to the user. Does not update until the page has finished loading. (Read only.)",
                "Data", 1048617);
        addBoundProp("isLoaded", "Is Loaded", "True if the web page is loaded completely. (Read only.)",
                "Data", 1048585);

        addProp("popupsAllowed", "Popups Allowed", "This flag is used to allow popups in the web page displayed.",
                "Behavior");
        addProp("zoomLevel", "Zoom Level", "The zoom level in the web page displayed. 0.0 is normal, positive numbers zoom in, negative numbers zoom out.",
                "Behavior");
        addProp("showNavigation", "Show Navigation Buttons", "Show navigation buttons at the top of the frame.",
                "Behavior", 16);

        // Each proxy protocol gets a server/port pair. Servers, exceptions, username and password
        // share one flag value, and the ports share another.
        addProp("useProxies", "Use Proxies", "This flag is used to control whether the proxy settings are used.",
                "Data", 4);

        addProp("httpProxyServer", "HTTP Proxy Server", "The host name to use for HTTP proxies. Can be empty.",
                "Data", 37);
        addProp("httpProxyPort", "HTTP Proxy Port", "The port number for HTTP proxies.", "Data", 5);

        addProp("httpsProxyServer", "HTTPS Proxy Server", "The host name to use for HTTPS proxies. Can be empty.",
                "Data", 37);
        addProp("httpsProxyPort", "HTTPS Proxy Port", "The port number for HTTPS proxies.", "Data", 5);

        addProp("ftpProxyServer", "FTP Proxy Server", "The host name to use for FTP proxies. Can be empty.",
                "Data", 37);
        addProp("ftpProxyPort", "FTP Proxy Port", "The port number for FTP proxies.", "Data", 5);

        addProp("socksProxyServer", "SOCKS Proxy Server", "The host name to use for SOCKS proxies. Can be empty.",
                "Data", 37);
        addProp("socksProxyPort", "SOCKS Proxy Port", "The port number for SOCKS proxies.", "Data", 5);

        addProp("proxyExceptions", "Proxy Exceptions",
                "A comma delimited list of rules for websites that will bypass the proxy servers. An example string would be " +
                "\"*foo.com,&lt;local&gt;,127.0.1\".", "Data", 37);

        addProp("useProxyAuthentication", "Use Proxy Authentication", "This flag is used to control whether the proxy authentication is used when proxies are used.",
                "Data", 4);
        addProp("proxyUsername", "Proxy Username", "Username for proxy authentication.",
                "Data", 37);
        addProp("proxyPassword", "Proxy Password", "Password for proxy authentication.",
                "Data", 37);

        // Uses the overload without a category argument and gives an empty description.
        addProp("dynamicProps", "Dynamic Properties", "", 8);
    }

    public Image getIcon(int kind) {
        switch (kind) {
            case BeanInfo.ICON_MONO_16x16:
            case BeanInfo.ICON_COLOR_16x16:
                // The mono and color 16-pixel kinds share one image. The resource must be on the
                // classpath, because a null URL from getResource makes the ImageIcon constructor
                // fail.
                return (new ImageIcon(getClass().getResource("/images/window_earth_16.png"))).getImage();
            case BeanInfo.ICON_MONO_32x32:
            case BeanInfo.ICON_COLOR_32x32:
                return (new ImageIcon(getClass().getResource("/images/window_earth_32.png"))).getImage();
            // Any other icon kind gets no image.
            default:
                return null;
        }
    }

    @Override
    protected TagDropHandler createTagDropHandler() {
        // No tag drop handler is supplied for this component.
        return null;
    }

    protected void initEventSets() throws IntrospectionException {
        // The only event set declared: JComponent property-change events delivered to
        // PropertyChangeListener.propertyChange.
        addEventSet(JComponent.class, "propertyChange", PropertyChangeListener.class, "propertyChange");
    }
}
