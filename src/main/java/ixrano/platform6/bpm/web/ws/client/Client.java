/*
 * Declares a final class with no fields, constructors or methods.
 */
package ixrano.platform6.bpm.web.ws.client;

public final class Client {
}
