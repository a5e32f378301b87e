package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * Paging request that arrives in JSON and goes to PageHelper.startPage: the 1-based page number
 * and the page size (0 when left out).
 */
public class PageParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNum;

    private int pageSize;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
