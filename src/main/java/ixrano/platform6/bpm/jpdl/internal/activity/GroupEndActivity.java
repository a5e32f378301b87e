package ixrano.platform6.bpm.jpdl.internal.activity;

/**
 * 类GroupEndActivity.java的实现描述：
 * 组结束节点实现类
 *
 */
public class GroupEndActivity extends JoinActivity {
    //标识是否为真正的组结束节点
    private boolean isRealGroupEnd = true;

    /**
     * @return the realGroupEnd
     */
    public boolean isRealGroupEnd() {
        return isRealGroupEnd;
    }

    /**
     * @param isRealGroupEnd the realGroupEnd to set
     */
    public void setRealGroupEnd(boolean isRealGroupEnd) {
        // Defaults to true; only a call here with false marks this end as not a real group end.
        this.isRealGroupEnd = isRealGroupEnd;
    }
}
