/*
 * Clears the engine's cached definitions. With no deploymentId it empties the whole
 * RepositoryCache; with one it removes only that deployment. In both cases it clears the BpmLoader
 * and returns an empty string.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.repository.RepositoryCache;

/**
 * 重新加载引擎缓存
 */
public class LoadCmd extends AbstractProcessing {

    private static final long serialVersionUID = 1L;

    /**
     * A null value means a full reload, which is what the no-argument constructor leaves.
     */
    private String deploymentId = null;

    public LoadCmd() {

    }

    public LoadCmd(String deploymentId) {
        this.deploymentId = deploymentId;
    }

    @SuppressWarnings("unchecked")
    public String execute(Environment environment) throws Exception {
        if (null == deploymentId ) {
            environment.get(RepositoryCache.class).clear();
            environment.get(BpmLoader.class).clear();
        } else {
            environment.get(RepositoryCache.class).remove(deploymentId);
            environment.get(BpmLoader.class).clear();
        }

        return "";
    }
}
