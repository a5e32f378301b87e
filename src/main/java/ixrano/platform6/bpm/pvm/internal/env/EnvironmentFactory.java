package ixrano.platform6.bpm.pvm.internal.env;

/**
 * Opens the environment in which a command runs. The process engine is the factory: each
 * environment it opens sees the engine's objects and a fresh set of per-transaction objects.
 */
public interface EnvironmentFactory {

  /** opens a new environment and makes it the current one of this thread until it is closed */
  EnvironmentImpl openEnvironment();
}
