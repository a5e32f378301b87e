package ixrano.platform6.bpm.admin.console.vo;

/**
 * Holds an activity id paired with its alias. The no-argument constructor leaves both fields null
 * until the setters run.
 */
public class BpmProcessTaskNode {
    
    private String actId;
    
    private String alias;
    
    public BpmProcessTaskNode()
    {
        
    }
    
    /**
     * 创建一个新的实例 BpmProcessTaskNode.java
     *
     * @param actId
     * @param alias
     */
    public BpmProcessTaskNode(String actId, String alias)
    {
        this.actId = actId;
        this.alias = alias;
    }

    /**
     * @return actId
     */
    public String getActId()
    {
        return actId;
    }

    /**
     * @param actId 要设置的 actId
     */
    public void setActId(String actId)
    {
        this.actId = actId;
    }

    /**
     * @return alias
     */
    public String getAlias()
    {
        return alias;
    }

    /**
     * @param alias 要设置的 alias
     */
    public void setAlias(String alias)
    {
        this.alias = alias;
    }
    
    

}
