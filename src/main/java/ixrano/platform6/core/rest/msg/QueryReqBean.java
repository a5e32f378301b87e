package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * Paged search request: the search conditions and the paging request.
 *
 * @param <T> type of the search conditions
 */
public class QueryReqBean<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T searchParams;

    private PageParameter pageParameter;

    public T getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(T searchParams) {
        this.searchParams = searchParams;
    }

    public PageParameter getPageParameter() {
        return pageParameter;
    }

    public void setPageParameter(PageParameter pageParameter) {
        this.pageParameter = pageParameter;
    }
}
