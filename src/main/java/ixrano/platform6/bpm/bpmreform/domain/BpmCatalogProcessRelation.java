/*
 * Mutable bean that pairs a bussiness catalog dbid with a BPM process key, tagged with an
 * organisation name and id and carrying its own dbid_. Each setter stores its argument unchecked,
 * so every field starts null and may stay null.
 */
package ixrano.platform6.bpm.bpmreform.domain;

public class BpmCatalogProcessRelation {

    private String dbid_;

    /**
     * Getter and setter names match the field, so a bean-property mapper sees the property
     * bussiness_catalog_dbid_ spelled exactly as here.
     */
    private String bussiness_catalog_dbid_;

    private String bpm_process_key_;

    private String orgName;

    private String orgId;

    public String getDbid_() {
        return dbid_;
    }

    public void setDbid_(String dbid_) {
        this.dbid_ = dbid_;
    }

    public String getBussiness_catalog_dbid_() {
        return bussiness_catalog_dbid_;
    }

    public void setBussiness_catalog_dbid_(String bussiness_catalog_dbid_) {
        this.bussiness_catalog_dbid_ = bussiness_catalog_dbid_;
    }

    public String getBpm_process_key_() {
        return bpm_process_key_;
    }

    public void setBpm_process_key_(String bpm_process_key_) {
        this.bpm_process_key_ = bpm_process_key_;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
