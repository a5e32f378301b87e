package ixrano.platform6.bpm.pvm.internal.lob;

import java.io.Serializable;
import java.sql.Blob;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

/**
 * Large content held in a BPM_LOB row: the process XML (blob) and its picture (figure) of a
 * deployment resource, named by the resource (process key). The blob strategies move bytes in and
 * out of it; bytes and text hold content that is kept in memory only.
 */
@Entity
@Table(name = "BPM_LOB")
public class Lob implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "DBID_", length = 255, nullable = false)
  protected String dbid;

  @Version
  @Column(name = "DBVERSION_")
  protected int dbversion;

  @Column(name = "BLOB_VALUE_")
  protected Blob blob;

  @Column(name = "FIGURE_VALUE_")
  protected Blob figure;

  /** dbid of the deployment this resource belongs to */
  @Column(name = "DEPLOYMENT_", length = 255)
  protected String deploymentDbid;

  /** resource name */
  @Column(name = "NAME_", length = 255)
  protected String name;

  @Transient
  protected byte[] bytes;

  @Transient
  protected byte[] cachedBytesXml;

  @Transient
  protected byte[] cachedBytesPng;

  @Transient
  protected String text;

  public Lob() {
  }

  public Lob(String dbid, String name) {
    this.dbid = dbid;
    this.name = name;
  }

  /** the text content as characters, or null when there is none */
  public char[] extractChars() {
    return text == null ? null : text.toCharArray();
  }

  /** the process XML bytes (from the cache set on write, else read from the blob) */
  public byte[] getXmlBytes() {
    return new BlobStrategyBlob().get(this);
  }

  public void setXmlBytes(byte[] xml) {
    new BlobStrategyBlob().set(xml, this);
  }

  /** the picture bytes (from the cache set on write, else read from the figure blob) */
  public byte[] getPngBytes() {
    return new BlobStrategyFigure().get(this);
  }

  public void setPngBytes(byte[] png) {
    new BlobStrategyFigure().set(png, this);
  }

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDeploymentDbid() {
    return deploymentDbid;
  }

  public void setDeploymentDbid(String deploymentDbid) {
    this.deploymentDbid = deploymentDbid;
  }
}
