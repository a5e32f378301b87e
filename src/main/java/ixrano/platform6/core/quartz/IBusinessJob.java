package ixrano.platform6.core.quartz;

/**
 * Marker of a business job bean: a bean whose configured method the scheduler runs.
 */
public interface IBusinessJob {
}
