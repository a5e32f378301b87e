/*
 * Track whose replies are themselves HistoryTracks, so replies can nest.
 */
package ixrano.platform6.bpm.api.history;

import java.util.List;

public interface HistoryTrack extends Track
{

    @Override
    public String getMessage();

    public List<? extends HistoryTrack> getReplies();

}
