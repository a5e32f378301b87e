/*
 * JPA entity for table BPM_TABS holding a tab's code, name, display flag and order. The mappings
 * on the getters give property access, and compareTo lets a list of tabs be sorted by order with
 * Collections.sort.
 */
package ixrano.platform6.api.bpmbusiness.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A tab of the process page, with whether it is shown and its place; sorted by that place.
 */
@Entity
@Table(name = "BPM_TABS")
public class BpmTabs implements Serializable, Comparable<BpmTabs> {

    private static final long serialVersionUID = 1L;

    private String id;
    private String code;
    private String name;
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

    @Column(name = "CODE", length = 100)
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "NAME", length = 200)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Orders tabs by their place; a tab without a place comes last.
     */
    @Override
    public int compareTo(BpmTabs other) {
        // A null order sorts after all non-null ones; two nulls compare as 0, so a stable sort
        // keeps such tabs in their input order.
        if (order == null) {
            return other.order == null ? 0 : 1;
        }
        // Non-null against null gives -1, the mirror of the 1 above, so swapping the arguments
        // always flips the sign; orders 2, null, 1 sort to 1, 2, null.
        return other.order == null ? -1 : order.compareTo(other.order);
    }
}
