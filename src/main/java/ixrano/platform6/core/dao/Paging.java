package ixrano.platform6.core.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One page of a query: the request (1-based page number, page size, sort) and the answer (the
 * rows of that page and the total row count). A page size of 0 or less asks for all rows.
 * The sort is a comma list of properties, {@code orderBy}, paired by position with a comma list
 * of directions, {@code order} ("asc" or "desc").
 *
 * @param <T> type of the rows
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Paging<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNo = 1;

    private int pageSize = -1;

    private String orderBy;

    private String order;

    private List<T> result = new ArrayList<T>();

    private long totalCount = 0;

    /** 1-based number of the page; values below 1 become 1. */
    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo < 1 ? 1 : pageNo;
    }

    /** Rows per page; 0 or less means all rows on one page. */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /** Rows of this page. */
    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }

    /** Number of rows of the whole query. */
    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    /** Number of pages, derived from the total count and the page size. */
    public long getTotalPages() {
        if (totalCount <= 0) {
            return 0;
        }
        if (pageSize <= 0) {
            return 1;
        }
        return (totalCount + pageSize - 1) / pageSize;
    }
}
