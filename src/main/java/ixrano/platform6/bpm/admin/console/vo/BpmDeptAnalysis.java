/*
 * Holds one result row of a department statistic, filled either through the three-argument
 * constructor or through setters.
 */
package ixrano.platform6.bpm.admin.console.vo;

import java.io.Serializable;

/**
 * One row of a per-department statistic: the department id, its name and the counted value.
 */
public class BpmDeptAnalysis implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * The count is kept as a String, so callers convert it before any arithmetic.
     */
    private String num;

    /**
     * Lets bean tools create an empty instance and fill it through setters.
     */
    public BpmDeptAnalysis() {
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public BpmDeptAnalysis(String id, String name, String num) {
        this.id = id;
        this.name = name;
        this.num = num;
    }
}
