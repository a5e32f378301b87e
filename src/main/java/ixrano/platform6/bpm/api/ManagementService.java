package ixrano.platform6.bpm.api;

/**
 * Job administration. By its contract, deleteJob returns false for a job that does not exist.
 */
public interface ManagementService
{

    /**
     * Force execution of a job, even before it is due.
     */
    void executeJob(String jobId);

    /**
     * Creates a {@link JobQuery} that can be used to query timers or messages.
     */
    JobQuery createJobQuery();

    /**
     * Delete the job with the provided id.
     * 
     * @return true if job exists and is deleted, otherwise false.
     */
    boolean deleteJob(String jobId);
}
