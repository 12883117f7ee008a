// Stand-in for JxBrowser's Swing BrowserView: shows the browser's current page with Swing's HTML renderer.
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.dom.FormControlElement;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Mirrors the main frame's HTML into a read-only JEditorPane and re-reads it on the Swing event
 * thread after each FrameLoadFinished. Mouse clicks on rendered input and textarea fields are
 * passed to the DOM element with the same position among the page's fields: typed text is copied
 * in before the click, and the DOM value is copied back after it. createImage lays the panel out
 * at the requested size and prints it, painting the field components itself when the panel is off
 * screen, then restores the old size.
 */
public final class BrowserView extends JPanel {
    private final Browser browser;
    private final JEditorPane pane = new JEditorPane();
    private String shown;

    private BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = browser;
        pane.setEditable(false);
        pane.setEditorKit(new Kit());
        JScrollPane scroll = new JScrollPane(pane);
        scroll.setBorder(null);
        add(scroll, BorderLayout.CENTER);
        sync();
        browser.navigation().on(FrameLoadFinished.class, e -> SwingUtilities.invokeLater(this::sync));
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }

    /** A picture of the page at the given size, also when the view is not on screen. */
    @Override
    public BufferedImage createImage(int width, int height) {
        sync();
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Dimension size = getSize();
        setSize(image.getWidth(), image.getHeight());
        layOut(this);
        Graphics2D g = image.createGraphics();
        printAll(g);
        if (!isShowing()) {
            // AWT paints the page's form fields (held in plain containers) only on screen: paint them here.
            for (Component holder : pane.getComponents()) {
                for (Component field : ((Container) holder).getComponents()) {
                    Point p = SwingUtilities.convertPoint(field, 0, 0, this);
                    Graphics fg = g.create(p.x, p.y, field.getWidth(), field.getHeight());
                    field.printAll(fg);
                    fg.dispose();
                }
            }
        }
        g.dispose();
        setSize(size);
        layOut(this);
        return image;
    }

    private static void layOut(Component c) {
        if (c instanceof Container container) {
            container.doLayout();
            for (Component child : container.getComponents()) {
                layOut(child);
            }
        }
    }

    private void sync() {
        String html = browser.mainFrame().map(Frame::html).orElse("");
        if (html != shown) {
            shown = html;
            pane.setText(html);
        }
    }

    /** A mouse click on a rendered field clicks the DOM element at the same place among the page's fields. */
    private void click(Component field, Element element, int clickCount) {
        int index = fieldIndex(element);
        browser.mainFrame().flatMap(Frame::document).ifPresent(document -> {
            List<FormControlElement> controls = document.formControls();
            JTextComponent text = field instanceof JTextComponent t ? t : null;
            if (index >= controls.size()) {
                return;
            }
            if (text != null) {
                controls.get(index).value(text.getText());
            }
            document.click(index, clickCount);
            if (text != null) {
                text.setText(controls.get(index).value());
            }
        });
    }

    private static int fieldIndex(Element element) {
        List<Element> fields = new ArrayList<>();
        collectFields(element.getDocument().getDefaultRootElement(), fields);
        return fields.indexOf(element);
    }

    private static void collectFields(Element e, List<Element> fields) {
        if (isField(e)) {
            fields.add(e);
        }
        for (int i = 0; i < e.getElementCount(); i++) {
            collectFields(e.getElement(i), fields);
        }
    }

    private static boolean isField(Element e) {
        Object tag = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
        return tag == HTML.Tag.INPUT || tag == HTML.Tag.TEXTAREA;
    }

    private void listen(Component c, Element element) {
        c.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                click(e.getComponent(), element, e.getClickCount());
            }
        });
        if (c instanceof Container container) {
            for (Component child : container.getComponents()) {
                listen(child, element);
            }
        }
    }

    private final class Kit extends HTMLEditorKit {
        private final ViewFactory factory = new HTMLFactory() {
            @Override
            public View create(Element element) {
                if (!isField(element)) {
                    return super.create(element);
                }
                return new FormView(element) {
                    @Override
                    protected Component createComponent() {
                        Component c = super.createComponent();
                        AttributeSet a = element.getAttributes();
                        String type = String.valueOf(a.getAttribute(HTML.Attribute.TYPE)).toLowerCase(Locale.ROOT);
                        if (c == null && type.matches("email|search|tel|url|number")) {
                            // Swing knows only the HTML 3.2 input types
                            c = new JTextField((String) a.getAttribute(HTML.Attribute.VALUE), 20);
                        }
                        if (c != null) {
                            listen(c, element);
                        }
                        return c;
                    }
                };
            }
        };

        @Override
        public ViewFactory getViewFactory() {
            return factory;
        }
    }
}
