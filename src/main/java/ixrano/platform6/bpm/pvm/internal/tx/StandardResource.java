package ixrano.platform6.bpm.pvm.internal.tx;

/**
 * A resource that takes part in the transaction of a command: the command service calls prepare
 * before the commit, then commit or rollback once the transaction has completed. A per-command
 * object of the transaction context that implements this interface is enlisted when it is created.
 */
public interface StandardResource {

  void prepare();

  void commit();

  void rollback();
}
