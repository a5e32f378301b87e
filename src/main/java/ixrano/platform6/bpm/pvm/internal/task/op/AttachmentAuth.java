package ixrano.platform6.bpm.pvm.internal.task.op;

import java.io.Serializable;

/**
 * Attachment right of a task step, parsed from the step's definition and handed to the form
 * as JSON: for one attachment kind (id, name), whether the performer of the step may view,
 * upload, download and delete attachments ("Y"/"N" as the definition writes them).
 */
public class AttachmentAuth implements Serializable {

  private static final long serialVersionUID = 1L;

  /** attachment kind */
  private String id;

  /** display name of the attachment kind */
  private String name;

  private String view;

  private String upload;

  private String download;

  private String delete;

  public AttachmentAuth() {
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getView() {
    return view;
  }

  public void setView(String view) {
    this.view = view;
  }

  public String getUpload() {
    return upload;
  }

  public void setUpload(String upload) {
    this.upload = upload;
  }

  public String getDownload() {
    return download;
  }

  public void setDownload(String download) {
    this.download = download;
  }

  public String getDelete() {
    return delete;
  }

  public void setDelete(String delete) {
    this.delete = delete;
  }
}
