// Stand-in for the visualisation designer's translation term: its key and its text.
package com.garvozo.factorypmi.designer.i18n.search;

public record TermDescriptor(String key, String text) {
}
