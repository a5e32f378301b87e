/*
 * JPA entity for table BPM_BUTTON_EXT, keyed by a string ID of at most 50 characters; @Id on a
 * getter makes JPA use property access, so it reads and writes through these getters and setters.
 */
package ixrano.platform6.api.bpmbusiness.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An extension button of the process designer, identified by its code and shown in its order.
 */
@Entity
@Table(name = "BPM_BUTTON_EXT")
public class BpmButtonExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String code;
    /**
     * Integer rather than int, so a row whose ORDER_ column is null loads as null.
     */
    private Integer order;

    @Id
    @Column(name = "ID", length = 50, nullable = false)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Column(name = "CODE", length = 100)
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "ORDER_")
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
