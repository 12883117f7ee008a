// Stand-in for the platform's serialization framework: reads XML text with handlers registered by element name.
package com.garvozo.ignition.common.xmlserialization.deserialization;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMLDeserializer {
    private final Map<String, DeserializationHandler> handlers = new HashMap<>();

    public XMLDeserializer(DeserializationHandler... handlers) {
        for (DeserializationHandler h : handlers) {
            this.handlers.put(h.getElementName(), h);
        }
    }

    private record Open(DeserializationHandler handler, StringBuilder body) {
    }

    /** Returns the objects of handled elements not inside another handled one; unhandled elements only contain others. */
    public List<Object> deserialize(String xml) throws Exception {
        DeserializationContext context = new DeserializationContext();
        List<Object> objects = new ArrayList<>();
        Deque<Open> open = new ArrayDeque<>();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                DeserializationHandler h = handlers.get(qName);
                open.push(new Open(h == null ? null : h.clone(), new StringBuilder()));
                try {
                    if (h != null)
                        open.peek().handler().startElement(qName, new AttributesMap(attributes), context);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                open.peek().body().append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                Open element = open.pop();
                try {
                    if (element.handler() != null)
                        element.handler().endElement(element.body().toString().trim(), context);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
                if (element.handler() != null && open.stream().allMatch(o -> o.handler() == null))
                    objects.add(element.handler().getObject());
            }
        });
        return objects;
    }
}
