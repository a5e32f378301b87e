package ixrano.platform6.bpm.pvm.internal.query;

import java.io.Serializable;

/**
 * A page of query results: the offset of the first result and the maximum number of results.
 */
public class Page implements Serializable {

  private static final long serialVersionUID = 1L;

  protected int firstResult;
  protected int maxResults;

  public Page(int firstResult, int maxResults) {
    this.firstResult = firstResult;
    this.maxResults = maxResults;
  }

  public int getFirstResult() {
    return firstResult;
  }

  public int getMaxResults() {
    return maxResults;
  }
}
