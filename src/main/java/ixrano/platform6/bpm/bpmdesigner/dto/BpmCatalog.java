/*
 * Tree node for catalogs: each node has an id and a name, and holds child catalogs and the flow
 * definitions filed under it.
 */
package ixrano.platform6.bpm.bpmdesigner.dto;

import java.util.ArrayList;
import java.util.List;

public class BpmCatalog {

    private String id;

    private String bpmCatalogName;

    /**
     * Both lists start empty, so a fresh node can be filled through the getters without null
     * checks.
     */
    private List<BpmCatalog> bpmCatalogList = new ArrayList<>();

    private List<FlowDefineModel> flowDefineModelList = new ArrayList<>();


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBpmCatalogName() {
        return bpmCatalogName;
    }

    public void setBpmCatalogName(String bpmCatalogName) {
        this.bpmCatalogName = bpmCatalogName;
    }

    public List<BpmCatalog> getBpmCatalogList() {
        return bpmCatalogList;
    }

    /**
     * This replaces the list reference itself, and passing null undoes the empty default.
     */
    public void setBpmCatalogList(List<BpmCatalog> bpmCatalogList) {
        this.bpmCatalogList = bpmCatalogList;
    }

    public List<FlowDefineModel> getFlowDefineModelList() {
        return flowDefineModelList;
    }

    public void setFlowDefineModelList(List<FlowDefineModel> flowDefineModelList) {
        this.flowDefineModelList = flowDefineModelList;
    }
}
