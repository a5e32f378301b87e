package ixrano.platform6.bpm.api;

import java.util.List;

/**
 * @see RepositoryService#createDeploymentQuery()
 *
 */
public interface DeploymentQuery
{

    /**
     * Each filter returns the query itself, so filters chain before list, uniqueResult or count.
     */
    DeploymentQuery deploymentId(String deploymentId);

    /** only select suspended {@link ProcessDefinition}s */
    DeploymentQuery suspended();

    /** only select NOT suspended {@link ProcessDefinition}s */
    DeploymentQuery notSuspended();

    /** order by {@link ProcessDefinition#getDeploymentTime()} */
    DeploymentQuery orderAsc(String property);

    /** order by {@link ProcessDefinition#getDeploymentTime()} */
    DeploymentQuery orderDesc(String property);

    /** add paging */
    DeploymentQuery page(int firstResult, int maxResults);

    /** the deployment query properties that can be used in {@link #orderAsc(String)} or {@link #orderDesc(String)} */
    static final String PROPERTY_TIMESTAMP = "timestamp";
    /**
     * This is the only property name besides PROPERTY_TIMESTAMP that this interface declares for
     * orderAsc and orderDesc.
     */
    static final String PROPERTY_STATE = "state";

    List<Deployment> list();

    Deployment uniqueResult();

    long count();
}
