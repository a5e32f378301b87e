/*
 * Getter and setter contract for a stored process definition record, holding identifiers, names,
 * state and deployment links plus the definition XML and PNG image as JDBC Blobs.
 */
package ixrano.platform6.bpm.api;

import java.sql.Blob;

/**
 * @desc: 流程定义实体
 * 
 */
public interface ProcessDef
{
    String getDbid();

    void setDbid(String dbid);

    String getApp();

    void setApp(String app);

    String getKey();

    void setKey(String key);

    String getName();

    void setName(String name);


    /**
     * Blob content is read through the JDBC Blob API, such as getBinaryStream.
     */
    Blob getXml();

    void setXml(Blob xml);

    Blob getPng();

    void setPng(Blob png);

    String getDesc();

    void setDesc(String desc);

    String getState();

    void setState(String state);

    String getDeploymentId();

    void setDeploymentId(String deploymentId);

    String getDesigner();

    void setDesigner(String designer);

    String getDeployer();

    void setDeployer(String deployer);

    String getIsUflow();

    void setIsUflow(String isUflow);
}
