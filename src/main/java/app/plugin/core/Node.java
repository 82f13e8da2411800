/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package app.plugin.core;

public interface Node {
}
