package ixrano.platform6.bpm.api;

import ixrano.platform6.bpm.api.job.Job;

import java.util.List;

/**
 * contains the possibility to fetch {@link Job}s (timers or messages) and the possibility to query
 * for {@link Job}s.
 *
 */
public interface JobQuery
{

    /**
     * only select jobs of type timer.
     */
    JobQuery timers();

    /**
     * only select jobs of type message.
     */
    JobQuery messages();

    /**
     * Filters return the query itself, so timers(), messages() and exception() chain with this
     * one.
     */
    JobQuery processInstanceId(String processInstanceId);

    /**
     * @param withException whether or not to select {@link Job}s that have exceptions or not
     */
    JobQuery exception(boolean withException);

    JobQuery orderAsc(String property);

    JobQuery orderDesc(String property);

    /**
     * Takes a first-result offset and a maximum row count.
     */
    JobQuery page(int firstResult, int maxResults);

    /** the job query properties that can be used in {@link #orderAsc(String)} or {@link #orderDesc(String)} */
    static final String PROPERTY_DUEDATE = "dueDate";
    /**
     * This is the only sort property besides PROPERTY_DUEDATE that this interface declares for
     * orderAsc and orderDesc.
     */
    static final String PROPERTY_STATE = "state";

    List<Job> list();

    Job uniqueResult();

    long count();
}
