package com.garvozo.factorypmi.application.gateway;

import com.garvozo.factorypmi.application.binding.VisionClientContext;

import java.util.Map;

/**
 * A named query path with its parameter values, run for a client.
 */
public record NQuery(String query, Map<String, Object> params, VisionClientContext context) {
}
