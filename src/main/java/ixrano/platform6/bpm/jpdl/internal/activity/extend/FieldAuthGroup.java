/*
 * Serializable group that pairs condition entries with controlled entries, both FieldRelationAuth
 * lists, plus an order and a repeat count.
 */
package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FieldAuthGroup  implements Serializable
{
    /** 条件设置 */
    private List<FieldRelationAuth> conditonValues = new ArrayList<FieldRelationAuth>();
    /** 受控元素 */
    private List<FieldRelationAuth> beControledFields = new ArrayList<FieldRelationAuth>();
    /** 排序 */
    private int order = 0;
    /** 重复次数 */
    private int repeatCount = 0;
    
    
    /**
     * Both lists already start as empty ArrayLists and both ints as 0, so a new group returns
     * non-null lists.
     */
    public FieldAuthGroup()
    {
        super();
    }

    public List<FieldRelationAuth> getConditonValues()
    {
        return conditonValues;
    }
    /**
     * Replaces the list reference, so passing null makes getConditonValues return null.
     */
    public void setConditonValues(List<FieldRelationAuth> conditonValues)
    {
        this.conditonValues = conditonValues;
    }
    public List<FieldRelationAuth> getBeControledFields()
    {
        return beControledFields;
    }
    public void setBeControledFields(List<FieldRelationAuth> beControledFields)
    {
        this.beControledFields = beControledFields;
    }

    /**
     * order and repeatCount are plain ints stored as given; nothing here sorts by order or checks
     * ranges.
     */
    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public int getRepeatCount()
    {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount)
    {
        this.repeatCount = repeatCount;
    }
    
    
}
