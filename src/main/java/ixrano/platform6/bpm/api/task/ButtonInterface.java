/*
 * Accessor contract for a button with id, code, name, dName, actName, description and order, all
 * Strings.
 */
package ixrano.platform6.bpm.api.task;

/**
 * <p>ixrano.platform6.bpm.api.task</p>
 * <p>classname:ButtonInterface</p>
 */
public interface ButtonInterface {

    String getId();

    void setId(String id);

    String getCode();

    void setCode(String code);

    String getdName();

    void setdName(String dName);

    String getName();

    void setName(String name);

    String getActName();

    void setActName(String actName);

    String getDesc();

    void setDesc(String desc);

    /**
     * Order is a String, so sorting on it is textual unless parsed: "10" sorts before "9".
     */
    String getOrder();

    void setOrder(String order);
    
}
