// Stand-in for the platform's exception of a listener that can no longer take events.
package com.garvozo.ignition.common.tags.model.event;

public class InvalidListenerException extends Exception {
}
