package ixrano.platform6.core.mybatis.pagehelper;

/**
 * The rows of one page of a mapper query together with the paging data: page number
 * ({@code getPageNum}, 1-based), page size, total row count ({@code getTotal}) and number of
 * pages ({@code getPages}); {@code getResult()} is the rows. Mapper methods declare it as their
 * return type. {@link PageHelper#startPage} makes it the page that the pagehelper interceptor
 * fills and returns from the next query on the thread; without startPage MyBatis creates an
 * empty one and adds the rows, and the paging data stays unset.
 *
 * @param <E> type of the rows
 */
public class Page<E> extends com.github.pagehelper.Page<E> {

    private static final long serialVersionUID = 1L;

    /** An empty page without paging data (MyBatis creates the declared return type this way). */
    public Page() {
        super();
    }

    /** The request for a 1-based page of pageSize rows; a page size of 0 asks for all rows. */
    public Page(int pageNum, int pageSize) {
        super(pageNum, pageSize);
    }
}
