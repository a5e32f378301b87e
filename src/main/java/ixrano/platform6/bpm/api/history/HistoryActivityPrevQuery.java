/*
 * Returns HistoryActInstPrevio records, either as a list or as a single uniqueResult.
 */
package ixrano.platform6.bpm.api.history;

import java.util.List;

public interface HistoryActivityPrevQuery
{
    public List<HistoryActInstPrevio> list();
    public HistoryActInstPrevio uniqueResult();
}
