// Stand-in for the platform's security context of a tag listener.
package com.garvozo.ignition.common.tags.model;

public class SecurityContext {
}
