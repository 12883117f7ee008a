// Stand-in for the platform's project resource id.
package com.garvozo.ignition.common.project.resource;

public class ProjectResourceId {
}
