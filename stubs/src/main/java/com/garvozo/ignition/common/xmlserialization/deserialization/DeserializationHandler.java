// Stand-in for the platform's serialization framework: handles one element; the deserializer uses a clone per element.
package com.garvozo.ignition.common.xmlserialization.deserialization;

public abstract class DeserializationHandler implements Cloneable {
    private Object object;

    public abstract String getElementName();

    public void startElement(String name, AttributesMap attributes, DeserializationContext context) throws Exception {
    }

    /** Called with the element's trimmed body text when the element ends. */
    public void endElement(String body, DeserializationContext context) throws Exception {
    }

    public Object getObject() {
        return object;
    }

    protected void setObject(Object object) {
        this.object = object;
    }

    @Override
    public DeserializationHandler clone() {
        try {
            return (DeserializationHandler) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
