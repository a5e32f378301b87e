/*
 * Marker type for a job that adds nothing beyond Job.
 */
package ixrano.platform6.bpm.api.job;

public interface Message extends Job {

}
