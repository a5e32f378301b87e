/*
 * Chainable query over Track records: filters by id, instance, activity name, operator, activity
 * instance, task and time window, then ordering and paging, ending with list, uniqueResult or
 * count.
 */
package ixrano.platform6.bpm.api.history;

import java.util.Date;
import java.util.List;

public interface TrackQuery
{

    /**
     * Property-name strings; orderAsc and orderDesc each take a property name as a String.
     */
    public static final String PROPERTY_USERID = "userId";

    public static final String PROPERTY_TIME = "time";

    TrackQuery trackId(String trackId);

    TrackQuery processInstanceId(String processInstanceId);

    TrackQuery currentActiveName(String currentActiveName);

    TrackQuery operateUserId(String userId);

    TrackQuery activityInstanceId(String activityInstanceId);

    TrackQuery taskId(String taskId);

    TrackQuery timeAfter(Date time);

    TrackQuery timeBefore(Date time);

    TrackQuery tracks();

    TrackQuery orderAsc(String property);

    TrackQuery orderDesc(String property);

    TrackQuery page(int firstResult, int maxResults);

    List<Track> list();

    Track uniqueResult();

    long count();

}
