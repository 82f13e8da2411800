/*
 * Declares accessors for a Node array, a Class object, and another PluginHost.
 */
package app.plugin.api;

import app.plugin.core.Node;

public interface PluginHost {
    Node[] getItems();
    Class<?> getType();
    PluginHost getDelegate();
}
