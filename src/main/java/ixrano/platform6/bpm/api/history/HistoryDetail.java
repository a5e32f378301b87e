/*
 * Serializable read-only history entry that exposes an id, a user id and a timestamp.
 */
package ixrano.platform6.bpm.api.history;

import java.io.Serializable;
import java.util.Date;

public interface HistoryDetail extends Serializable
{

    String getId();

    String getUserId();

    Date getTime();

}
