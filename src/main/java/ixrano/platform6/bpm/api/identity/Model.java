/*
 * Read-only model reference exposing only its id and name.
 */
package ixrano.platform6.bpm.api.identity;

public interface Model {

    String getId();

    String getName();
}
