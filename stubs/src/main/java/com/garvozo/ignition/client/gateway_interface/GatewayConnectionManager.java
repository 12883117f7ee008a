// Stand-in for the platform client's connection to its gateway: the logged-in user and roles, and the
// gateway's named queries, run on an embedded H2 database.
package com.garvozo.ignition.client.gateway_interface;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GatewayConnectionManager {
    private static final GatewayConnectionManager INSTANCE = new GatewayConnectionManager();

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private String username;
    private List<String> roles = List.of();
    private final Map<String, String> namedQueries = new ConcurrentHashMap<>();

    public static GatewayConnectionManager getInstance() {
        return INSTANCE;
    }

    public String getUsername() {
        return username;
    }

    public List<String> getRoles() {
        return roles;
    }

    /**
     * What the gateway does when a user logs in: the user and roles change and listeners are told.
     */
    public void login(String username, List<String> roles) {
        String oldUser = this.username;
        List<String> oldRoles = this.roles;
        this.username = username;
        this.roles = roles;
        changes.firePropertyChange("username", oldUser, username);
        changes.firePropertyChange("roles", oldRoles, roles);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changes.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changes.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Adds a named query: its path and its SQL, which names its parameters as :name.
     */
    public void addNamedQuery(String path, String sql) {
        namedQueries.put(path, sql);
    }

    /**
     * Runs SQL such as create table, insert or update on the gateway's database.
     */
    public void execute(String sql) throws SQLException {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    /**
     * Runs a named query, each :name bound as a JDBC parameter from params, and returns its rows.
     */
    public List<Object[]> runNamedQuery(String path, Map<String, Object> params) throws SQLException {
        String sql = namedQueries.get(path);
        if (sql == null) {
            throw new SQLException("No named query at " + path);
        }
        List<Object> values = new ArrayList<>();
        Matcher m = Pattern.compile(":(\\w+)").matcher(sql);
        StringBuilder jdbc = new StringBuilder();
        while (m.find()) {
            values.add(params.get(m.group(1)));
            m.appendReplacement(jdbc, "?");
        }
        m.appendTail(jdbc);
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(jdbc.toString())) {
            for (int i = 0; i < values.size(); i++) {
                ps.setObject(i + 1, values.get(i));
            }
            List<Object[]> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                int columns = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] row = new Object[columns];
                    for (int i = 0; i < columns; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:h2:mem:gateway;DB_CLOSE_DELAY=-1");
    }
}
