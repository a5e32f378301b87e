/*
 * Supplies StandardResource's prepare, commit and rollback as empty methods that return at once.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.pvm.internal.tx.StandardResource;

public class IdentitySessionResource implements StandardResource {

    public void prepare() {

    }

    public void commit() {

    }

    public void rollback() {

    }

}
