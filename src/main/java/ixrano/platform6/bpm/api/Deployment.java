package ixrano.platform6.bpm.api;

/**
 * Represents a namespace for {@link ProcessDefinition}s and a learned form resource.
 *
 */
public interface Deployment
{

    String getId();

    String getName();

    long getTimestamp();
    
    /**
     * The state values declared here are STATE_ACTIVE and STATE_SUSPENDED below.
     */
    String getState();
    
    /**
     * Compare the result with TYPE_REGULAR or TYPE_TEMPORARY below.
     */
    String getType();
    
    String getDesigner();

    void setDesigner(String designer);

    String getDeployer();

    void setDeployer(String deployer);

    void setType(String type);
    
    /**
     * @desc: 是否允许手工发起
     * @return
     */
    String getForbidManualStart();

    /**
     * The flag is a String, not a boolean. This interface defines no allowed values for it.
     */
    void setForbidManualStart(String isForbid);
    

    /**
     * state value after deployment when allowing manual creation of {@link ProcessInstance}s with this deployed process
     * definition.
     */
    static final String STATE_ACTIVE = "active";

    /**
     * state value after deployment when preventing manual creation of {@link ProcessInstance}s with this deployed process
     * definition.
     */
    static final String STATE_SUSPENDED = "suspended";
    
    /**
     * 普通类型的 流程定义
     */
    static final String TYPE_REGULAR = "regular";
    /**
     * 临时类型的 流程定义
     */
    static final String TYPE_TEMPORARY = "temporary";
}
