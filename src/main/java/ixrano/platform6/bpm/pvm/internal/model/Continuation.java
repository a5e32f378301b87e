/*
 * The three ways an activity's work can continue: synchronous, asynchronous or exclusive.
 */
package ixrano.platform6.bpm.pvm.internal.model;

public enum Continuation {

  SYNCHRONOUS, ASYNCHRONOUS, EXCLUSIVE
}
