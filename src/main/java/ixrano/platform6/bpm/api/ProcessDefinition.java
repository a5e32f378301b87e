package ixrano.platform6.bpm.api;

import java.io.Serializable;
import java.util.Date;

/**
 * represents a learned structure of work-activities
 * 
 * 
 */

public interface ProcessDefinition extends Serializable
{

    /**
     * human readable name
     */
    String getName();

    String getKey();

    /**
     * The id differs from the key. Because versions are unique only per key, one key can have
     * several definitions.
     */
    String getId();

    /**
     * the version of the definition, unique for the same definition KEY.
     */
    int getVersion();

    /**
     * @return the ID of the {@link Deployment} that this process definition was deployed in.
     */
    String getDeploymentId();

    Date getDeploymentTime();

    /**
     * name of the process image resource
     */
    String getImageResourceName();

    String getDescription();

    /**
     * This is a boolean, while getForbidManualStart and getIsUflow return Strings.
     */
    boolean isSuspended();
    
    String getType();
    
    String getDesigner();
    
    String getDeployer();
    
    String getIsUflow();
    
    /**
     * @desc: 当前流程是否允许手工发起
     * @return
     */
    String getForbidManualStart();
 
}
