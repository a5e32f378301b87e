/*
 * JPA entity for table BPM_TABS_EXT, where each row binds a userid to a tab code with that user's
 * display flag and order. It has no compareTo, so sorting these rows needs an explicit Comparator.
 */
package ixrano.platform6.api.bpmbusiness.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One user's setting for a tab of the process page: whether it is shown and its place.
 */
@Entity
@Table(name = "BPM_TABS_EXT")
public class BpmTabsExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userid;
    private String code;
    private String display;
    private Integer order;

    @Id
    @Column(name = "ID", length = 50, nullable = false)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The lengths 50, 100 and 10 on USERID, CODE and DISPLAY shape the generated schema only; the
     * setters accept longer strings and leave what happens to them to the database.
     */
    @Column(name = "USERID", length = 50)
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Column(name = "CODE", length = 100)
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "DISPLAY", length = 10)
    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    @Column(name = "ORDER_")
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
