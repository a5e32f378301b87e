package ixrano.platform6.core.rest.msg;

import ixrano.platform6.core.mybatis.pagehelper.Page;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Paged search answer. The Page holds the rows of the requested page; being a list, it goes to
 * JSON as the array "result", so its paging data is written beside it as total, pageNum, pageSize
 * and pages (read-only: derived from the page, ignored when JSON is read back).
 *
 * @param <T> type of the rows
 */
@JsonIgnoreProperties(value = { "total", "pageNum", "pageSize", "pages" }, allowGetters = true)
public class QueryRespBean<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Page<T> result;

    public Page<T> getResult() {
        return result;
    }

    public void setResult(Page<T> result) {
        this.result = result;
    }

    /** Number of rows matched by the search over all pages, 0 without a result. */
    public long getTotal() {
        return result == null ? 0L : result.getTotal();
    }

    /** 1-based number of the page held, 0 without a result. */
    public int getPageNum() {
        return result == null ? 0 : result.getPageNum();
    }

    /** Requested page size, 0 without a result. */
    public int getPageSize() {
        return result == null ? 0 : result.getPageSize();
    }

    /** Number of pages, 0 without a result. */
    public int getPages() {
        return result == null ? 0 : result.getPages();
    }
}
