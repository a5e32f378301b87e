/*
 * Declares a public class with no fields or methods of its own.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

public class BpmIdentityStore {
}
