/*
 * Runs the client-side lifecycle of web browser components. Startup stores the client context and
 * license state, registers a resource bundle, starts the instance manager and creates an
 * off-screen JxBrowser engine. Components join and leave through addComponent and removeComponent,
 * which update the shared set and the instance manager together. License changes are passed to
 * every registered component. Shutdown closes open browsers, shuts down the engine and replaces
 * the instance manager.
 */
package com.garvozo.webbrowser;

import com.garvozo.ignition.client.model.ClientContext;
import com.garvozo.ignition.client.util.JxBrowserUtil;
import com.garvozo.ignition.common.BundleUtil;
import com.garvozo.ignition.common.licensing.LicenseState;
import com.garvozo.ignition.common.util.LoggerEx;
import com.garvozo.vision.api.client.AbstractClientModuleHook;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.RenderingMode;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BrowserClientHook extends AbstractClientModuleHook {

	public static LicenseState browserLicenseState;
	static ClientContext context;

	private static final String JXB_LICENSE_KEY = "YOUR_JXBROWSER_LICENSE_KEY";
	
	
    private static final LoggerEx log = LoggerEx.newBuilder().build("WebBrowser");
    static Engine engine = null;
    
    /**
     * Synchronized because components register and unregister through static methods that callers
     * can reach at any time.
     */
    private static Set<BrowserComponent> browserComponents = Collections.synchronizedSet(new HashSet<>());
    static BrowserInstanceManager instanceManager = new BrowserInstanceManager();

    
    @Override
	public void startup(ClientContext clientContext, LicenseState activationState) {
		context = clientContext;
		browserLicenseState = activationState;
		BundleUtil.get().addBundle(BrowserClientHook.class, "webbrowser");
		instanceManager.startup(clientContext);
		// If no engine is returned, engine stays null, and shutdown then skips closing browsers
		// and shutting down the engine.
		JxBrowserUtil.getOrCreateEngine(context.getLaunchContext(), RenderingMode.OFF_SCREEN, JXB_LICENSE_KEY)
		.ifPresentOrElse(eng ->
	    {
	    	engine = eng;
	    },
	            () -> log.error("BrowserEngine was not initialized.  Web Browser Component can not start!"));
		
		
		
	}

	@Override
	public void shutdown() {
		if(engine != null) {
		// Iterates over an array copy, so components that register or unregister meanwhile do not
		// change the loop.
		for(BrowserComponent component: browserComponents.toArray(new BrowserComponent[0])) {
			if(!component.browser.isClosed()) {
				// A failure on one browser is logged so that the remaining components still get
				// closed.
				try {
					component.browser.navigation().stop();
					component.browser.close();
				}catch(Exception e) {
					log.error("Error closing browser component on shutdown: ", e);
				}
			}
		}
		
		JxBrowserUtil.shutdown(engine.options());
		}
		instanceManager.shutdown();
		// A fresh manager lets a later startup begin without the state of the one just shut down.
		instanceManager = new BrowserInstanceManager();
	}

	@Override
	public void notifyActivationStateChanged(LicenseState licenseState) {
		log.debug("Web Browser module license changed: " + licenseState.getLicenseMode().toString());
		browserLicenseState = licenseState;
		for(BrowserComponent browserComponent: browserComponents) {
			browserComponent.notifyActivationStateChanged(licenseState);
		}
	}
	
	public static void addComponent(BrowserComponent browser) {
		browserComponents.add(browser);
		instanceManager.addComponent(browser);
	}
	
	public static void removeComponent(BrowserComponent browser) {
		browserComponents.remove(browser);
		instanceManager.removeComponent(browser);
	}
	
}
