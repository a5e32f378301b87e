/*
 * Serializable pair of string lists for a chart, xAxis labels and yAxis values as text; their
 * lengths are not checked against each other.
 */
package ixrano.platform6.api.bpmdesigner.dto;

import java.io.Serializable;
import java.util.List;

/**
 * The two axes of a statistics chart: category names and values.
 */
public class BpmStatisticsAxis implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> xAxis;
    private List<String> yAxis;

    /**
     * getxAxis keeps a lowercase x, so java.beans.Introspector names the property xAxis, matching
     * the field.
     */
    public List<String> getxAxis() {
        return xAxis;
    }

    public void setxAxis(List<String> xAxis) {
        this.xAxis = xAxis;
    }

    public List<String> getyAxis() {
        return yAxis;
    }

    public void setyAxis(List<String> yAxis) {
        this.yAxis = yAxis;
    }

}
