/*
 * Collects the resources of a new deployment, each as a Lob keyed by base name so that a process
 * file and its picture share one Lob, and hands itself to DeployCmd to be stored. Resources can
 * come from strings, streams, the classpath, URLs, zip archives, files or a designed ProcessDef.
 * All of these go through addResource except the ProcessDef path, which builds its Lob directly.
 * The transient objects map holds parsed definitions by object name, and the persisted property
 * set holds their id, key and version rows, which getProcessDefinitionIds and getObjectProperty
 * read. Changing state or the manual-start flag evicts this deployment from the repository cache.
 */
package ixrano.platform6.bpm.pvm.internal.repository;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.NewDeployment;
import ixrano.platform6.bpm.api.ProcessDef;
import ixrano.platform6.bpm.pvm.internal.cmd.CommandService;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.lob.Lob;
import ixrano.platform6.commons.utils.ComUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A deployment (BPM_DEPLOYMENT row): a set of resources (process XML and picture, stored as
 * BPM_LOB rows) and the process definitions parsed from them (described by BPM_DEPLOYPROP rows).
 * While it is being built it collects its resources; {@link #deploy()} stores it and parses them.
 */
@Entity
@Table(name = "BPM_DEPLOYMENT")
public class DeploymentImpl implements NewDeployment, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Also returned by getId(); setDbid copies it into every Lob already collected.
   */
  @Id
  @Column(name = "DBID_", length = 255, nullable = false)
  protected String dbid;

  @Column(name = "NAME_", length = 255)
  protected String name;

  @Column(name = "TIMESTAMP_")
  protected long timestamp;

  /**
   * New deployments start active; isSuspended compares against STATE_SUSPENDED only, so any other
   * value counts as not suspended.
   */
  @Column(name = "STATE_", length = 255)
  protected String state = STATE_ACTIVE;

  @Column(name = "TYPE_", length = 50)
  protected String type;

  @Column(name = "DESIGNER_", length = 255)
  protected String designer;

  @Column(name = "DEPLOYER_", length = 255)
  protected String deployer;

  @Column(name = "PERMISSION_", length = 4000)
  protected String permission;

  @Column(name = "ORDER_")
  protected Integer order;

  @Column(name = "FORBID_MANUAL_START_", length = 50)
  protected String forbidManualStart;

  /** the properties of the objects deployed in this deployment (not cascaded) */
  @OneToMany(mappedBy = "deployment")
  protected Set<DeploymentProperty> objectProperties = new HashSet<DeploymentProperty>();

  /** resources by name, collected before deploy() or loaded to parse them again */
  @Transient
  protected transient Map<String, Lob> resources = new LinkedHashMap<String, Lob>();

  /** objects (process definitions) parsed from the resources, by object name */
  @Transient
  protected transient Map<String, Object> objects = new LinkedHashMap<String, Object>();

  @Transient
  protected transient ProcessDef processDef;

  @Transient
  protected transient CommandService commandService;

  /**
   * No-argument constructor for JPA; a deployment made this way can only deploy() inside a current
   * environment or after setCommandService.
   */
  public DeploymentImpl() {
  }

  /** a new deployment that deploy() stores through the given command service */
  public DeploymentImpl(CommandService commandService) {
    this.commandService = commandService;
  }

  // building ////////////////////////////////////////////////////////////////////////////////

  public String deploy() {
    // Inside a current environment the command runs directly in it; otherwise it goes through the
    // command service, and with neither it fails.
    DeployCmd deployCmd = new DeployCmd(this);
    EnvironmentImpl environment = EnvironmentImpl.getCurrent();
    if (environment != null) {
      return deployCmd.execute(environment);
    }
    if (commandService == null) {
      throw new BpmException("deployment has no command service to deploy with");
    }
    return commandService.execute(deployCmd);
  }

  public NewDeployment setName(String name) {
    this.name = name;
    return this;
  }

  public NewDeployment setTimestamp(long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public NewDeployment addResourceFromString(String resourceName, String text) {
    try {
      // Text is stored as its UTF-8 bytes; getBytes(String) declares UnsupportedEncodingException,
      // an IOException, hence the catch.
      addResource(resourceName, text.getBytes("UTF-8"));
    } catch (IOException e) {
      throw new BpmException("couldn't read resource " + resourceName, e);
    }
    return this;
  }

  public NewDeployment addResourceFromInputStream(String resourceName, InputStream inputStream) {
    addResource(resourceName, readBytes(resourceName, inputStream));
    return this;
  }

  public NewDeployment addResourceFromClasspath(String resourceName) {
    // The thread's context loader comes first, with this class's own loader as fallback when none
    // is set.
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    if (classLoader == null) {
      classLoader = DeploymentImpl.class.getClassLoader();
    }
    InputStream inputStream = classLoader.getResourceAsStream(resourceName);
    // A missing resource fails here, at add time, rather than producing an empty Lob.
    if (inputStream == null) {
      throw new BpmException("resource " + resourceName + " does not exist");
    }
    addResource(resourceName, readBytes(resourceName, inputStream));
    return this;
  }

  public NewDeployment addResourceFromUrl(URL url) {
    try {
      // The full URL text is the resource name; addResource keeps only what follows the last
      // slash, minus any known suffix.
      addResource(url.toString(), readBytes(url.toString(), url.openStream()));
    } catch (IOException e) {
      throw new BpmException("couldn't open url " + url, e);
    }
    return this;
  }

  public NewDeployment addResourcesFromZipInputStream(ZipInputStream zipInputStream) {
    try {
      ZipEntry zipEntry = zipInputStream.getNextEntry();
      while (zipEntry != null) {
        // Directory entries are skipped; each file entry is read to its end and becomes one
        // resource under its path in the archive.
        if (!zipEntry.isDirectory()) {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          byte[] buffer = new byte[4096];
          int n;
          while ((n = zipInputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
          }
          addResource(zipEntry.getName(), out.toByteArray());
        }
        // The zip stream itself is not closed here; that stays with the caller.
        zipEntry = zipInputStream.getNextEntry();
      }
    } catch (IOException e) {
      throw new BpmException("couldn't read zip archive", e);
    }
    return this;
  }

  public NewDeployment addResourceFromFile(File file) {
    try {
      // Only the file name, not its path, names the resource; readBytes closes the file stream.
      addResource(file.getName(), readBytes(file.getName(), new FileInputStream(file)));
    } catch (IOException e) {
      throw new BpmException("couldn't read file " + file, e);
    }
    return this;
  }

  /**
   * Adds the XML and picture of a designed process definition as one resource named by its key;
   * the deployment takes its designer and deployer.
   */
  public NewDeployment addResourceFromProcessDef(ProcessDef processDef) {
    // Unlike addResource, this uses the key as the resource name as it stands, and replaces any
    // resource already held under that key.
    this.processDef = processDef;
    this.designer = processDef.getDesigner();
    this.deployer = processDef.getDeployer();
    // A name set explicitly before this call wins over the definition's name.
    if (name == null) {
      name = processDef.getName();
    }
    Lob lob = createLob(processDef.getKey());
    lob.setXmlBytes(blobBytes(processDef.getXml()));
    byte[] png = blobBytes(processDef.getPng());
    // The picture is optional; without one the Lob keeps no figure bytes.
    if (png != null) {
      lob.setPngBytes(png);
    }
    resources.put(processDef.getKey(), lob);
    return this;
  }

  public ProcessDef getProcessDef() {
    return processDef;
  }

  /**
   * Adds one resource. A picture (.png, .jpg, .gif) goes into the figure of the resource with the
   * same base name, anything else into its content.
   */
  public void addResource(String resourceName, byte[] bytes) {
    // Example: "proc/order.jpdl.xml" and "proc/order.png" both give base name "order", so the
    // second call finds the Lob made by the first and fills its picture beside the XML. Adding the
    // same kind twice overwrites the earlier bytes.
    String baseName = baseName(resourceName);
    boolean picture = isPicture(resourceName);
    Lob lob = resources.get(baseName);
    if (lob == null) {
      lob = createLob(baseName);
      resources.put(baseName, lob);
    }
    if (picture) {
      lob.setPngBytes(bytes);
    } else {
      lob.setXmlBytes(bytes);
    }
  }

  private Lob createLob(String resourceName) {
    Lob lob = new Lob(ComUtil.getId(), resourceName);
    // Copies dbid as it is now, possibly still null; setDbid later updates every collected Lob.
    lob.setDeploymentDbid(dbid);
    return lob;
  }

  static String baseName(String resourceName) {
    String name = resourceName;
    // Both separators are handled, so backslash paths and slash paths from zips or URLs reduce
    // alike.
    int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    if (slash >= 0) {
      name = name.substring(slash + 1);
    }
    String lower = name.toLowerCase();
    // Order matters: .jpdl.xml is tried before .xml, so "a.jpdl.xml" becomes "a", not "a.jpdl".
    // Matching ignores case but the kept part keeps its case, so "Order.PNG" becomes "Order"; only
    // the first match is cut.
    String[] suffixes = { ".jpdl.xml", ".xml", ".png", ".jpg", ".gif" };
    for (String suffix : suffixes) {
      if (lower.endsWith(suffix)) {
        return name.substring(0, name.length() - suffix.length());
      }
    }
    return name;
  }

  static boolean isPicture(String resourceName) {
    String lower = resourceName.toLowerCase();
    // Only these three suffixes count as pictures; any other file goes into the XML content.
    return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".gif");
  }

  private static byte[] readBytes(String resourceName, InputStream inputStream) {
    try {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
        return out.toByteArray();
      } finally {
        // The stream is closed in the finally block, so it is released even when reading fails;
        // close failures are wrapped like read failures.
        inputStream.close();
      }
    } catch (IOException e) {
      throw new BpmException("couldn't read resource " + resourceName, e);
    }
  }

  private static byte[] blobBytes(Blob blob) {
    if (blob == null) {
      return null;
    }
    try {
      // Blob positions start at 1, so this reads the whole value in one call.
      return blob.getBytes(1, (int) blob.length());
    } catch (SQLException e) {
      throw new BpmException("couldn't read process definition content", e);
    }
  }

  // resources and objects ///////////////////////////////////////////////////////////////////

  public Map<String, Lob> getResources() {
    // The live map is returned, so callers change this deployment's resources through it.
    return resources;
  }

  public Set<String> getResourceNames() {
    return resources.keySet();
  }

  public Lob getResource(String resourceName) {
    return resources.get(resourceName);
  }

  public Map<String, Object> getObjects() {
    return objects;
  }

  public Object getObject(String objectName) {
    return objects.get(objectName);
  }

  public void addObject(String objectName, Object object) {
    objects.put(objectName, object);
  }

  public Set<DeploymentProperty> getObjectProperties() {
    return objectProperties;
  }

  /** adds a property of a deployed object (stored with the deployment by the deployer) */
  public DeploymentProperty addObjectProperty(String objectName, String key, String stringValue, Long longValue) {
    // Each property gets a fresh id, so adding the same object name and key twice yields two rows.
    DeploymentProperty property = new DeploymentProperty(ComUtil.getId(), this, objectName, key);
    property.setStringValue(stringValue);
    property.setLongValue(longValue);
    objectProperties.add(property);
    return property;
  }

  /** the string value of a property of a deployed object, or null */
  public String getObjectProperty(String objectName, String key) {
    for (DeploymentProperty property : objectProperties) {
      // A null objectName matches any object; with several matches, the one returned depends on
      // HashSet iteration order.
      if (key.equals(property.getKey()) && (objectName == null || objectName.equals(property.getObjectName()))) {
        return property.getStringValue();
      }
    }
    return null;
  }

  /** the ids of the process definitions deployed in this deployment */
  public Set<String> getProcessDefinitionIds() {
    // The TreeSet sorts the ids and collapses duplicates.
    Set<String> processDefinitionIds = new TreeSet<String>();
    for (DeploymentProperty property : objectProperties) {
      if (DeploymentProperty.KEY_PROCESS_DEFINITION_ID.equals(property.getKey())) {
        processDefinitionIds.add(property.getStringValue());
      }
    }
    return processDefinitionIds;
  }

  // properties //////////////////////////////////////////////////////////////////////////////

  public String getId() {
    return dbid;
  }

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
    // Lobs created before the dbid was known carry the old value; this brings each of them into
    // line.
    for (Lob lob : resources.values()) {
      lob.setDeploymentDbid(dbid);
    }
  }

  public String getName() {
    return name;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
    new RepositoryCacheImpl().remove(dbid); // the cached definitions carry this row's state and forbid flag
  }

  public boolean isSuspended() {
    return STATE_SUSPENDED.equals(state);
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getDesigner() {
    return designer;
  }

  public void setDesigner(String designer) {
    this.designer = designer;
  }

  public String getDeployer() {
    return deployer;
  }

  public void setDeployer(String deployer) {
    this.deployer = deployer;
  }

  public String getPermission() {
    return permission;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }

  public Integer getOrder() {
    return order;
  }

  public void setOrder(Integer order) {
    this.order = order;
  }

  public String getForbidManualStart() {
    return forbidManualStart;
  }

  public void setForbidManualStart(String forbidManualStart) {
    this.forbidManualStart = forbidManualStart;
    new RepositoryCacheImpl().remove(dbid); // the cached definitions carry this row's state and forbid flag
  }

  public void setCommandService(CommandService commandService) {
    this.commandService = commandService;
  }
}
