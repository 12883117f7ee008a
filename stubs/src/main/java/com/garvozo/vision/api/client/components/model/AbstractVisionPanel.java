// Stand-in for the visualisation client's component panel with the host's component lifecycle:
// the host starts a component in a client context and shuts it down when its window closes.
package com.garvozo.vision.api.client.components.model;

import com.garvozo.factorypmi.application.binding.VisionClientContext;

import java.awt.LayoutManager;
import java.util.Map;

import javax.swing.JPanel;

public abstract class AbstractVisionPanel extends JPanel {
    protected VisionClientContext context;
    private Map<String, Object> dynamicProps;

    public AbstractVisionPanel(LayoutManager layout) {
        super(layout);
    }

    public VisionClientContext getAppContext() {
        return context;
    }

    public void startupComponent(VisionClientContext context) {
        this.context = context;
        onStartup();
    }

    public void shutdownComponent() {
        onShutdown();
        context = null;
    }

    protected abstract void onStartup();

    protected abstract void onShutdown();

    public Map<String, Object> getDynamicProps() {
        return dynamicProps;
    }

    public void setDynamicProps(Map<String, Object> dynamicProps) {
        this.dynamicProps = dynamicProps;
    }
}
