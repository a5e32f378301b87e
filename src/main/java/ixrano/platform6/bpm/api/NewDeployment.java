package ixrano.platform6.bpm.api;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

/**
 * represents a {@link Deployment} that is still in the process of being created.
 *
 */
public interface NewDeployment extends Deployment
{

    /**
     * Setters return this deployment, so calls chain up to deploy(), which completes it.
     */
    NewDeployment setName(String name);

    /**
     * The timestamp is a long, matching Deployment.getTimestamp.
     */
    NewDeployment setTimestamp(long tstamp);

    NewDeployment addResourceFromString(String resourceName, String text);

    NewDeployment addResourceFromInputStream(String resourceName, InputStream inputStream);

    NewDeployment addResourceFromClasspath(String resourceName);

    NewDeployment addResourceFromUrl(URL url);

    NewDeployment addResourcesFromZipInputStream(ZipInputStream zipInputStream);

    NewDeployment addResourceFromFile(File file);

    /** completes the deployment and returns the id of the deployment */
    String deploy();

    /** @desc  流程xml文件内容*/
    NewDeployment addResourceFromProcessDef(ProcessDef processDef);

    ProcessDef getProcessDef();
}
