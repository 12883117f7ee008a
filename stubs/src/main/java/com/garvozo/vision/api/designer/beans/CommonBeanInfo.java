// Stand-in for the visualisation designer's base BeanInfo of components, built with java.beans:
// categories, flags and enum choices are kept as descriptor values.
package com.garvozo.vision.api.designer.beans;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonBeanInfo extends SimpleBeanInfo {
    private final Class<?> beanClass;
    private final BeanDescriptor beanDescriptor;
    private final Map<String, PropertyDescriptor> properties = new LinkedHashMap<>();
    private final List<EventSetDescriptor> eventSets = new ArrayList<>();

    public CommonBeanInfo(Class<?> beanClass, CustomizerDescriptor[] customizers) {
        this.beanClass = beanClass;
        beanDescriptor = new BeanDescriptor(beanClass);
        beanDescriptor.setValue("customizers", customizers);
        try {
            initDesc();
            initProperties();
            initEventSets();
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void initDesc() {
    }

    /**
     * Loads the editable properties the bean class inherits.
     */
    protected void initProperties() throws IntrospectionException {
        for (PropertyDescriptor p : Introspector.getBeanInfo(beanClass.getSuperclass(), Introspector.IGNORE_ALL_BEANINFO)
                .getPropertyDescriptors()) {
            if (p.getWriteMethod() != null) {
                properties.put(p.getName(), p);
            }
        }
    }

    protected void initEventSets() throws IntrospectionException {
    }

    protected TagDropHandler createTagDropHandler() {
        return null;
    }

    protected void addProp(String name, String displayName, String description, String category, int flags)
            throws IntrospectionException {
        PropertyDescriptor p = new PropertyDescriptor(name, beanClass);
        p.setDisplayName(displayName);
        p.setShortDescription(description);
        if (category != null) {
            p.setValue("category", category);
        }
        p.setValue("flags", flags);
        properties.put(name, p);
    }

    protected void addProp(String name, String displayName, String description, String category)
            throws IntrospectionException {
        addProp(name, displayName, description, category, 0);
    }

    protected void addProp(String name, String displayName, String description, int flags)
            throws IntrospectionException {
        addProp(name, displayName, description, null, flags);
    }

    protected void addBoundProp(String name, String displayName, String description, String category, int flags)
            throws IntrospectionException {
        addProp(name, displayName, description, category, flags);
        properties.get(name).setBound(true);
    }

    /**
     * Choices in the java.beans form: label, value and Java init string for each value.
     */
    protected void addEnumProp(String name, String displayName, String description, String category, int[] values,
            String[] labels, int flags) throws IntrospectionException {
        addProp(name, displayName, description, category, flags);
        Object[] choices = new Object[values.length * 3];
        for (int i = 0; i < values.length; i++) {
            choices[i * 3] = labels[i];
            choices[i * 3 + 1] = values[i];
            choices[i * 3 + 2] = String.valueOf(values[i]);
        }
        properties.get(name).setValue("enumerationValues", choices);
    }

    protected void addEnumProp(String name, String displayName, String description, String category, int[] values,
            String[] labels) throws IntrospectionException {
        addEnumProp(name, displayName, description, category, values, labels, 0);
    }

    protected void removeProp(String name) {
        properties.remove(name);
    }

    protected void setFlags(String name, int flags) {
        properties.get(name).setValue("flags", flags);
    }

    protected void addEventSet(Class<?> sourceClass, String eventSetName, Class<?> listenerType, String listenerMethod)
            throws IntrospectionException {
        eventSets.add(new EventSetDescriptor(sourceClass, eventSetName, listenerType, listenerMethod));
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        return beanDescriptor;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return properties.values().toArray(new PropertyDescriptor[0]);
    }

    @Override
    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSets.toArray(new EventSetDescriptor[0]);
    }
}
