/*
 * Contract for start rights: load fills them, reLoadCache refreshes one deployment, and lookups
 * map a deployment to users or a user to pdIds.
 */
package ixrano.platform6.bpm.api.loader;

import java.util.List;
import java.util.Map;

/**
 * <p>ixrano.platform6.bpm.api.loader</p>
 * <p>classname:BpmStartRightLoaderI</p>
 */
public interface BpmStartRightLoaderI {

    public void load();

    public Map<String, String> getUserListListByDeployId(String deployId);

    public List<String> getPdIdListByUserId(String userId);

    public void reLoadCache(String deployId);
}
