package com.garvozo.factorypmi.application.sqltags.system.client;

import com.garvozo.factorypmi.application.binding.VisionClientContext;
import com.garvozo.ignition.client.gateway_interface.GatewayConnectionManager;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.model.TagPath;
import com.garvozo.ignition.common.tags.model.event.TagChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * A System Tag that shows the active user roles as a single comma delimited string (no spaces / no special quoting)
 * Example output:  "pmiclient,Administrators,_DevGroup"
 */
public class RolesStringTag extends AbstractClientSystemTag implements PropertyChangeListener {
    /**
     * The initial value is read at construction, so the tag holds the current roles before any
     * binding starts.
     */
    public RolesStringTag() {
        super("RolesString", DataType.String, rolesToString(GatewayConnectionManager.getInstance().getRoles()));
    }

    public void startBinding(VisionClientContext appContext, TagPath pathContext, TagChangeListener rootListener) {
        super.startBinding(appContext, pathContext, rootListener);
        // Only changes to the "roles" property trigger a refresh; the value is rebuilt from the
        // manager rather than taken from the event.
        GatewayConnectionManager.getInstance().addPropertyChangeListener("roles", this);
    }

    public void stopBinding() {
        GatewayConnectionManager.getInstance().removePropertyChangeListener("roles", this);
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Re-reads the full role list from the manager, ignoring the event's old and new values.
        _setValue(rolesToString(GatewayConnectionManager.getInstance().getRoles()));
    }

    /**
     * Creates a string of comma-delimited values for the concatenation of a set of string values.
     * Each token is delimited by a comma and no special handling is done of the
     * string content, so if one of the strings has a comma in it, the response values
     * will be hard to parse...
     *
     * @param roles the list of roles
     * @return the CSV list of role names/values in one string token
     */
    private static String rolesToString(List<String> roles) {
        StringBuilder sb = new StringBuilder();
        // A null list gives an empty string, the same result as an empty list.
        if (roles != null) {
            for (int i = 0; i < roles.size(); i++) {
                sb.append(roles.get(i));
                // A comma goes only between items, so ["a","b"] gives "a,b" with no trailing
                // comma.
                if (i < roles.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

}
