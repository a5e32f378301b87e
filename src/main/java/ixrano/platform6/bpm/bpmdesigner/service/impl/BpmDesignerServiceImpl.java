/*
 * Serves the process designer by reading and writing process catalogs, flow definitions, deployed
 * flow content and word templates through JdbcTemplate SQL. Catalog trees start at the "root"
 * parent, and flow models grouped by catalog id are hung onto the matching catalog nodes. Flows
 * come in two kinds: type "1" draft rows in BPM_PROCESS_DEF, and type "2" deployed content in
 * BPM_LOB with its properties in BPM_DEPLOYPROP. The read and update methods branch on that type.
 * Deployment hands off to BpmOperateService and ProcessPublishManageService, then loads the
 * deployment through the process engine's advance service. The class keeps no state beyond its
 * injected collaborators.
 */
package ixrano.platform6.bpm.bpmdesigner.service.impl;

import ixrano.platform6.bpm.admin.console.service.ProcessPublishManageService;
import ixrano.platform6.bpm.bpmdesigner.dto.BpmCatalog;
import ixrano.platform6.bpm.bpmdesigner.dto.FlowDefineModel;
import ixrano.platform6.bpm.bpmdesigner.dto.TempletModel;
import ixrano.platform6.bpm.bpmdesigner.service.BpmDesignerService;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.ext.domain.BpmFormsImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.properties.PlatformConstant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service
public class BpmDesignerServiceImpl implements BpmDesignerService {

    /**
     * Runs every SQL statement in this class; the class opens no transaction of its own.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private BpmOperateService bpmOperateService;

    @Autowired
    private ProcessPublishManageService processPublishManageService;

    /**
     * Used only to load a deployment by id, in deployment and reloadFlow.
     */
    @Autowired
    private ProcessEngineImpl processEngine;

    /**
     * Passes a null flow map, so the catalog tree carries no flow lists.
     */
    @Override
    public List<BpmCatalog> getAllBpmCatalogList() throws Exception {
        return getBpmCatalogListByParentId("root", null);
    }

    /**
     * Returns only the direct children of root that pass the "-2" filter, because the template
     * lookup does not recurse.
     */
    @Override
    public List<BpmCatalog> getAllWordTempletList() throws Exception {
        return getWordTempletListByParentId("root", null);
    }

    /**
     * Builds the catalog-to-flows map once and passes it down the recursion, so catalog nodes do
     * not query flows again.
     */
    @Override
    public List<BpmCatalog> getAllProcessDefList() throws Exception {
        Map<String, List<FlowDefineModel>> flowDefineModelList = getFlowDefineModelList();
        return getBpmCatalogListByParentId("root", flowDefineModelList);
    }

    /**
     * Queries the children of parentId and wraps each one in a designer BpmCatalog. At root, only
     * the child whose id is "-2" is kept; for example, root children "-1" and "-2" give one bean
     * with id "-2". Nested levels are not loaded.
     */
    private List<BpmCatalog> getWordTempletListByParentId(String parentId,
                                                          Map<String, List<FlowDefineModel>> flowDefineModelList) throws Exception {
        List<BpmCatalog> result = new ArrayList<BpmCatalog>();
        String sql = "select * from BPM_CATALOG where PARENT_ID_ = ?";
        List<ixrano.platform6.bpm.ext.domain.BpmCatalog> bpmCatalogs = jdbcTemplate.query(sql, new Object[]{parentId}, new RowMapper<ixrano.platform6.bpm.ext.domain.BpmCatalog>() {
            @Override
            public ixrano.platform6.bpm.ext.domain.BpmCatalog mapRow(ResultSet rs, int rowNum) throws SQLException {
                ixrano.platform6.bpm.ext.domain.BpmCatalog dto = new ixrano.platform6.bpm.ext.domain.BpmCatalog();
                dto.setDbid(rs.getString("DBID_"));
                dto.setName(rs.getString("NAME_"));
                return dto;
            }
        });
        for (ixrano.platform6.bpm.ext.domain.BpmCatalog bpmCatalog : bpmCatalogs) {
            // The id filter applies only at the root level; any other parent keeps all of its
            // children.
            if (parentId.equals("root") && !bpmCatalog.getDbid().equals("-2")) {
                continue;
            }
            BpmCatalog bean = new BpmCatalog();
            bean.setId(bpmCatalog.getDbid());
            bean.setBpmCatalogName(bpmCatalog.getName());
            if (flowDefineModelList != null && flowDefineModelList.get(bpmCatalog.getDbid()) != null) {
                bean.setFlowDefineModelList(flowDefineModelList.get(bpmCatalog.getDbid()));
            }
            result.add(bean);
        }
        return result;
    }

    /**
     * Builds the tree depth-first, running one query per node. At root, only the child with id
     * "-1" is kept, and each kept node gets its own children by calling this method again. The
     * recursion stops at nodes with no children, so it relies on PARENT_ID_ links forming a tree.
     */
    private List<BpmCatalog> getBpmCatalogListByParentId(String parentId,
                                                         Map<String, List<FlowDefineModel>> flowDefineModelList) throws Exception {
        List<BpmCatalog> result = new ArrayList<BpmCatalog>();
        String sql = "select * from BPM_CATALOG where PARENT_ID_ = ?";
        List<ixrano.platform6.bpm.ext.domain.BpmCatalog> bpmCatalogs = jdbcTemplate.query(sql, new Object[]{parentId}, new RowMapper<ixrano.platform6.bpm.ext.domain.BpmCatalog>() {
            @Override
            public ixrano.platform6.bpm.ext.domain.BpmCatalog mapRow(ResultSet rs, int rowNum) throws SQLException {
                ixrano.platform6.bpm.ext.domain.BpmCatalog dto = new ixrano.platform6.bpm.ext.domain.BpmCatalog();
                dto.setDbid(rs.getString("DBID_"));
                dto.setName(rs.getString("NAME_"));
                return dto;
            }
        });
        for (ixrano.platform6.bpm.ext.domain.BpmCatalog bpmCatalog : bpmCatalogs) {
            if (parentId.equals("root") && !bpmCatalog.getDbid().equals("-1")) {
                continue;
            }
            BpmCatalog bean = new BpmCatalog();
            bean.setId(bpmCatalog.getDbid());
            bean.setBpmCatalogName(bpmCatalog.getName());
            // A catalog with no entry in the map keeps whatever default flow list the bean starts
            // with.
            if (flowDefineModelList != null && flowDefineModelList.get(bpmCatalog.getDbid()) != null) {
                bean.setFlowDefineModelList(flowDefineModelList.get(bpmCatalog.getDbid()));
            }
            bean.setBpmCatalogList(getBpmCatalogListByParentId(bpmCatalog.getDbid(), flowDefineModelList));
            result.add(bean);
        }
        return result;
    }

    /**
     * Groups flow models by BUSSINESS_CATALOG_DBID_ in two passes that append to the same lists.
     * Drafts with STATE_ '0' come first as type "1", then non-temporary deployed flows as type
     * "2". Within one catalog, drafts therefore come before deployed versions, each ordered by
     * key. A key linked to several catalogs appears once under each of them.
     */
    private Map<String, List<FlowDefineModel>> getFlowDefineModelList() throws Exception {
        Map<String, List<FlowDefineModel>> result = new HashMap<String, List<FlowDefineModel>>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT P.DBID_, P.KEY_, P.NAME_, R.BUSSINESS_CATALOG_DBID_ ");
        sql.append("FROM BPM_PROCESS_DEF P, BPM_CATALOG_PROCESS_RELATION R ");
        sql.append("WHERE P.STATE_ = '0' AND R.BPM_PROCESS_KEY_ = P.KEY_ ");
        sql.append("ORDER BY P.KEY_");
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString());
        for (Map<String, Object> map : list) {
            // The new list is used only when the catalog has no entry yet. Otherwise the existing
            // list replaces it, so every row for a catalog lands in one list. A null catalog id is
            // a valid HashMap key.
            List<FlowDefineModel> flowDefineModels = new ArrayList<FlowDefineModel>();
            String catalogId = (String) map.get("BUSSINESS_CATALOG_DBID_");
            if (result.get(catalogId) != null) {
                flowDefineModels = result.get(catalogId);
            } else {
                result.put(catalogId, flowDefineModels);
            }
            FlowDefineModel model = new FlowDefineModel();
            model.setId((String) map.get("DBID_"));
            model.setKey((String) map.get("KEY_"));
            model.setDisplayName((String) map.get("NAME_"));
            model.setType("1");
            flowDefineModels.add(model);
        }
        sql.setLength(0);
        sql.append(" SELECT R.BUSSINESS_CATALOG_DBID_, C.DBID_, C.NAME_ AS KEY_, D.NAME_, D.VERSION_,D.PDID_,E.DBID_ AS DEPLOYID_ ");
        sql.append(" FROM BPM_LOB C, BPM_DEPLOYMENT E, BPM_CATALOG_PROCESS_RELATION R, ");
        // Pivots the key/value rows of BPM_DEPLOYPROP into one row per deployment, with pdid,
        // pdname and pdversion as columns, using MAX over CASE.
        sql.append(" (SELECT P.DEPLOYMENT_, MAX(CASE WHEN P.KEY_='pdid' THEN P.STRINGVAL_ ELSE NULL END) AS PDID_,");
        sql.append("  MAX(CASE WHEN P.KEY_='pdname' THEN P.STRINGVAL_ ELSE NULL END) AS NAME_,");
        sql.append("  MAX(CASE WHEN P.KEY_='pdversion' THEN P.LONGVAL_ ELSE NULL END) AS VERSION_ ");
        sql.append("  FROM BPM_DEPLOYPROP P GROUP BY P.DEPLOYMENT_) D");
        sql.append(" WHERE C.DEPLOYMENT_ = D.DEPLOYMENT_ AND R.BPM_PROCESS_KEY_ = C.NAME_");
        // Leaves out temporary deployments, which getFlowDefineModelListByFormCode reads instead.
        sql.append(" AND C.DEPLOYMENT_ = E.DBID_ AND (E.TYPE_ IS NULL OR E.TYPE_ <> 'temporary') ");
        sql.append(" ORDER BY C.NAME_ ");
        list = jdbcTemplate.queryForList(sql.toString());
        for (Map<String, Object> map : list) {
            List<FlowDefineModel> flowDefineModels = new ArrayList<FlowDefineModel>();
            String catalogId = (String) map.get("BUSSINESS_CATALOG_DBID_");
            if (result.get(catalogId) != null) {
                flowDefineModels = result.get(catalogId);
            } else {
                result.put(catalogId, flowDefineModels);
            }
            FlowDefineModel model = new FlowDefineModel();
            // For deployed flows the id is the BPM_LOB row id, not the deployment id.
            model.setId((String) map.get("DBID_"));
            model.setKey((String) map.get("KEY_"));
            // The display text adds the version; for example, NAME_ "Leave" with VERSION_ 3 gives
            // "Leave V3.0", and the version text is "V3.0".
            model.setDisplayName((String) map.get("NAME_") + " V" + map.get("VERSION_") + ".0");
            model.setType("2");
            model.setVersionText("V" + map.get("VERSION_") + ".0");
            model.setPdId((String) map.get("PDID_"));
            model.setDeployId((String) map.get("DEPLOYID_"));
            flowDefineModels.add(model);
        }
        return result;
    }

    /**
     * Reads the XML and PNG bytes of one flow into a map under the keys "XML" and "PNG". For type
     * "1", the draft row is matched by DBID_. For any other type, the id may be either a BPM_LOB
     * row id or a deployment id. Only the first row is used, and no match returns an empty map.
     */
    @Override
    public Map<String, byte[]> getXmlById(String id, String type) throws Exception {
        Map<String, byte[]> resultMap = new HashMap<String, byte[]>();
        StringBuffer sql = new StringBuffer();
        Object[] params;
        if (type.equals("1")) {
            sql.append("SELECT XML_, PNG_ ");
            sql.append("FROM BPM_PROCESS_DEF ");
            sql.append("WHERE DBID_ = ? ");
            params = new Object[]{id};
        } else {
            sql.append("SELECT BLOB_VALUE_ AS XML_, FIGURE_VALUE_ AS PNG_ ");
            sql.append("FROM BPM_LOB ");
            sql.append("WHERE DBID_ = ? OR DEPLOYMENT_ = ?");
            params = new Object[]{id, id};
        }
        List<Map<String, Object>> resultList = jdbcTemplate.queryForList(sql.toString(), params);
        if (resultList != null && resultList.size() > 0) {
            resultMap.put("XML", (byte[]) resultList.get(0).get("XML_"));
            resultMap.put("PNG", (byte[]) resultList.get(0).get("PNG_"));
        }
        return resultMap;
    }

    /**
     * Writes the XML and, when one is supplied, the PNG. A null PNG leaves the stored image as it
     * is. For non-"1" types, only a BPM_LOB row id matches, unlike getXmlById, which also accepts
     * a deployment id.
     */
    @Override
    public void updateXmlById(String id, String type, Map<String, byte[]> map) throws Exception {
        StringBuffer sql = new StringBuffer();
        byte[] xml = map.get("XML");
        byte[] png = map.get("PNG");
        if (type.equals("1")) {
            sql.append("UPDATE BPM_PROCESS_DEF SET XML_ = ? ");
            if (png != null) {
                sql.append(", PNG_ = ? ");
            }
            sql.append("WHERE DBID_ = ? ");
        } else {
            sql.append("UPDATE BPM_LOB SET BLOB_VALUE_ = ? ");
            if (png != null) {
                sql.append(", FIGURE_VALUE_ = ? ");
            }
            sql.append("WHERE DBID_ = ? ");
        }
        // The order of the parameter array must match the placeholders: xml, then png if it is
        // present, then id.
        if (png != null) {
            jdbcTemplate.update(sql.toString(), new Object[]{xml, png, id});
        } else {
            jdbcTemplate.update(sql.toString(), new Object[]{xml, id});
        }
    }

    /**
     * Deletes every draft row with this key. The catalog relation is removed only when no BPM_LOB
     * row has that name, so a deployed flow stays in its catalog after its draft is deleted.
     */
    @Override
    public void deleteByKey(String key) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append(" DELETE FROM BPM_PROCESS_DEF WHERE KEY_ = ?");
        jdbcTemplate.update(sql.toString(), new Object[]{key});
        sql.setLength(0);
        sql.append("SELECT 1 FROM BPM_LOB WHERE NAME_ = ?");
        List<Map<String, Object>> resultList = jdbcTemplate.queryForList(sql.toString(), new Object[]{key});
        if (resultList == null || resultList.size() == 0) {
            sql.setLength(0);
            sql.append("DELETE FROM BPM_CATALOG_PROCESS_RELATION WHERE BPM_PROCESS_KEY_ = ?");
            jdbcTemplate.update(sql.toString(), new Object[]{key});
        }
    }

    /**
     * Replaces the draft for a key by deleting all rows with that key and inserting one fresh row
     * with STATE_ "0" and APP_ "Platform". A null id is replaced by a generated one first. A
     * catalog relation is added only when the key has none and catalogId is non-empty, so an
     * existing relation is never moved to another catalog.
     */
    @Override
    public void updateFlowDefineModelForDef(FlowDefineModel model, String catalogId) throws Exception {
        if (model.getId() == null) {
            model.setId(ComUtil.getId());
        }

        StringBuffer sql = new StringBuffer();
        sql.append(" DELETE FROM BPM_PROCESS_DEF WHERE KEY_ = ? ");
        jdbcTemplate.update(sql.toString(), new Object[]{model.getKey()});
        sql.setLength(0);
        sql.append("INSERT INTO BPM_PROCESS_DEF(DBID_, KEY_, NAME_, XML_, PNG_, DESC_, STATE_, APP_, DESIGNER_, ISUFLOW_) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
        jdbcTemplate.update(sql.toString(), new Object[]{model.getId(), model.getKey(), model.getName(), model.getXml(), model.getPng(), model.getDesc(), "0", "Platform", model.getDesigner(), model.getIsUflow()});
        sql.setLength(0);
        sql.append("SELECT 1 FROM BPM_CATALOG_PROCESS_RELATION WHERE BPM_PROCESS_KEY_ = ?");
        List<Map<String, Object>> resultList = jdbcTemplate.queryForList(sql.toString(), new Object[]{model.getKey()});
        if ((resultList == null || resultList.size() == 0) && catalogId != null && !catalogId.equals("")) {
            sql.setLength(0);
            sql.append("INSERT INTO BPM_CATALOG_PROCESS_RELATION(DBID_, BUSSINESS_CATALOG_DBID_, BPM_PROCESS_KEY_) VALUES(?, ?, ?) ");
            jdbcTemplate.update(sql.toString(), new Object[]{ComUtil.getId(), catalogId, model.getKey()});
        }
    }

    /**
     * Updates deployed content addressed by its BPM_LOB row id. The subqueries map that id to its
     * deployment before renaming it. pdname is set only on the 'pdname' property row, while
     * OBJNAME_ is set on every property row of the deployment.
     */
    @Override
    public void updateFlowDefineModelForDeployment(FlowDefineModel model) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE BPM_LOB SET BLOB_VALUE_=?, FIGURE_VALUE_=? WHERE DBID_=?");
        jdbcTemplate.update(sql.toString(), new Object[]{model.getXml(), model.getPng(), model.getId()});
        sql.setLength(0);
        sql.append("UPDATE BPM_DEPLOYPROP SET Stringval_=? WHERE KEY_='pdname' AND DEPLOYMENT_= (SELECT DEPLOYMENT_ FROM BPM_LOB WHERE DBID_=?)");
        jdbcTemplate.update(sql.toString(), new Object[]{model.getName(), model.getId()});
        sql.setLength(0);
        sql.append("UPDATE BPM_DEPLOYPROP SET OBJNAME_=? WHERE DEPLOYMENT_= (SELECT DEPLOYMENT_ FROM BPM_LOB WHERE DBID_=?)");
        jdbcTemplate.update(sql.toString(), new Object[]{model.getName(), model.getId()});
    }

    /**
     * Does the same as updateFlowDefineModelForDeployment, except that the model id is taken as
     * the deployment id. Every BPM_LOB row of that deployment gets the same bytes.
     */
    @Override
    public void updateFlowDefineModelForDeploymentByDeploymentId(FlowDefineModel model) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE BPM_LOB SET BLOB_VALUE_=?, FIGURE_VALUE_=? WHERE DEPLOYMENT_=?");
        jdbcTemplate.update(sql.toString(), new Object[]{model.getXml(), model.getPng(), model.getId()});
        sql.setLength(0);
        sql.append("UPDATE BPM_DEPLOYPROP SET Stringval_=? WHERE KEY_='pdname' AND DEPLOYMENT_= ?");
        jdbcTemplate.update(sql.toString(), new Object[]{model.getName(), model.getId()});
        sql.setLength(0);
        sql.append("UPDATE BPM_DEPLOYPROP SET OBJNAME_=? WHERE DEPLOYMENT_= ?");
        jdbcTemplate.update(sql.toString(), new Object[]{model.getName(), model.getId()});
    }

    /**
     * Returns "2" when the id is an existing BPM_LOB row, "1" when the key already has a catalog
     * relation, and "0" otherwise. The BPM_LOB check runs first, so "2" takes precedence when both
     * hold.
     */
    @Override
    public String validByIdAndKey(String id, String key) throws Exception {
        StringBuffer sql = new StringBuffer();

        sql.append("SELECT 1 FROM BPM_LOB WHERE DBID_ = ?");
        List<Map<String, Object>> resultList = jdbcTemplate.queryForList(sql.toString(), new Object[]{id});
        if (resultList != null && resultList.size() > 0) {
            return "2";
        }

        sql.setLength(0);
        sql.append("SELECT 1 FROM BPM_CATALOG_PROCESS_RELATION WHERE BPM_PROCESS_KEY_ = ?");
        resultList = jdbcTemplate.queryForList(sql.toString(), new Object[]{key});
        if (resultList != null && resultList.size() > 0) {
            return "1";
        }

        return "0";
    }

    /**
     * Lists active (TEMPLET_STATE 'Y') templates of the given type, ordered by ORDER_BY. A treeId
     * filters on ATTRIBUTE_01. A null or empty treeId, or "-2" (the node the word-template tree
     * keeps at root), lists every template of the type.
     */
    @Override
    public List<TempletModel> getTempletModelList(String flowId, String type, String treeId) throws Exception {
        List<TempletModel> resultList = new ArrayList<TempletModel>();
        List<Object> params = new ArrayList<Object>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM SYS_WORD_TEMPLET ");
        sql.append("WHERE TEMPLET_STATE = 'Y' ");
        sql.append("AND TEMPLET_TYPE = ? ");
        params.add(type);
        if (treeId != null && !treeId.equals("") && !treeId.equals("-2")) {
            sql.append("AND ATTRIBUTE_01 = ? ");
            params.add(treeId);
        }
        sql.append(" order by ORDER_BY");
        List<Map<String, Object>> queryList = jdbcTemplate.queryForList(sql.toString(), params.toArray());
        for (Map<String, Object> map : queryList) {
            TempletModel model = new TempletModel();
            model.setId((String) map.get("ID"));
            model.setTempletName((String) map.get("TEMPLET_NAME"));
            // toString is called on TEMPLET_VERSION, so that column must be non-null on each
            // returned row.
            model.setVersion(map.get("TEMPLET_VERSION").toString());
            resultList.add(model);
        }
        return resultList;
    }

    /**
     * Searches non-temporary deployed flows by substrings of the key and of the display text. The
     * ids returned here are deployment ids, taken from C.DEPLOYMENT_, whereas
     * getFlowDefineModelList returns BPM_LOB row ids.
     */
    @Override
    public List<FlowDefineModel> getAllProcessList(String flowKey, String flowName)
            throws Exception {
        List<FlowDefineModel> result = new ArrayList<FlowDefineModel>();
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT C.DEPLOYMENT_ AS DBID_, C.NAME_ AS KEY_, D.OBJNAME_ AS NAME_, D.LONGVAL_ AS VERSION_ ");
        sql.append(" FROM BPM_LOB C, BPM_DEPLOYPROP D, BPM_DEPLOYMENT E ");
        sql.append(" WHERE C.DEPLOYMENT_ = D.DEPLOYMENT_ AND D.KEY_ = 'pdversion' ");
        sql.append(" AND C.DEPLOYMENT_ = E.DBID_ AND (E.TYPE_ IS NULL OR E.TYPE_ <> 'temporary') ");
        sql.append(" AND C.NAME_ LIKE ? ");
        // String concatenation syntax differs by database. Each branch rebuilds the "NAME Vn.0"
        // text shown to the user, so flowName matches what the user sees, for example "Leave V3".
        if (DbUtils.isMySql()) {
            sql.append(" AND concat(D.OBJNAME_,' V',D.LONGVAL_,'.0') LIKE ? ");
        } else if (DbUtils.isSqlServer()) {
            sql.append(" AND D.OBJNAME_+' V'+cast(D.LONGVAL_ as varchar)+'.0' LIKE ? ");
        } else {
            sql.append(" AND D.OBJNAME_||' V'||D.LONGVAL_||'.0' LIKE ? ");
        }
        sql.append(" ORDER BY C.NAME_ ");
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(),
                new Object[]{"%" + flowKey + "%", "%" + flowName + "%"});
        for (Map<String, Object> map : list) {
            FlowDefineModel model = new FlowDefineModel();
            model.setId((String) map.get("DBID_"));
            model.setKey((String) map.get("KEY_"));
            model.setDisplayName((String) map.get("NAME_") + " V" + map.get("VERSION_") + ".0");
            model.setType("2");
            model.setVersionText("V" + map.get("VERSION_") + ".0");
            result.add(model);
        }
        return result;
    }

    /**
     * Runs in a fixed order. It deploys the flow as temporary, looks up the form by code, saves a
     * global TaskAttribute binding the form to pdid flowKey + "-1", finds the deployment by its
     * 'pdid' property, loads it into the engine, and returns its BPM_LOB row id. The temporary
     * deploy runs before the form check, so an unknown form code throws after the deploy has
     * already happened. A missing deployment or BPM_LOB row also throws.
     */
    @Override
    public String deployment(String processDefId, String deployer, String formCode, String flowKey) throws Exception {
        String dbid = null;
        // 部署流程
        bpmOperateService.doDeployTemp(processDefId, deployer);
        // 获取表单
        List<BpmFormsImpl> formsImpls = processPublishManageService.getProcessFormsByCode(formCode);
        if (formsImpls != null && formsImpls.size() != 0) {
            // 部署表单
            String pdid = flowKey + "-1";
            BpmFormsImpl form = formsImpls.get(0);
            TaskAttribute savebeta = new TaskAttribute();
            // Fills the platform's system fields for an insert before the record is saved.
            PojoUtil.setSysProperties(savebeta, PlatformConstant.OpType.insert);
            savebeta.setUrl(form.getFormUrl());
            savebeta.setFormId(form.getId());
            savebeta.setFormCode(form.getFormCode());
            savebeta.setPdId(pdid);
            savebeta.setId(ComUtil.getId());
            savebeta.setPdActivityName("");
            savebeta.setProxyPage("N");
            savebeta.setType("global");
            savebeta.setRemark("");
            processPublishManageService.saveProcessDeployForm(savebeta);
            // 加载流程
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM BPM_DEPLOYPROP ");
            sql.append("WHERE STRINGVAL_ = ? AND KEY_='pdid' ");
            List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), new Object[]{pdid});
            if (list != null && list.size() > 0) {
                // When several deployments share the pdid, only the first row returned is used.
                String deploymentId = (String) list.get(0).get("DEPLOYMENT_");
                processEngine.getAdvanceService().load(deploymentId);

                sql.setLength(0);
                sql.append("SELECT * FROM BPM_LOB ");
                sql.append("WHERE DEPLOYMENT_ = ?");
                list = jdbcTemplate.queryForList(sql.toString(), new Object[]{deploymentId});
                if (list != null && list.size() > 0) {
                    dbid = (String) list.get(0).get("DBID_");
                }
            }
            if (dbid == null) {
                throw new Exception("部署流程失败！");
            }
        } else {
            throw new Exception("未查询到要关联的表单信息！");
        }
        return dbid;
    }

    /**
     * Reloads the deployment that owns the given BPM_LOB row into the engine. It does nothing when
     * the row is missing or its deployment id is blank.
     */
    @Override
    public void reloadFlow(String dbid) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM BPM_LOB ");
        sql.append("WHERE DBID_ = ?");
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), new Object[]{dbid});
        if (list != null && list.size() > 0) {
            String deploymentId = (String) list.get(0).get("DEPLOYMENT_");
            if (deploymentId != null && !"".equals(deploymentId)) {
                processEngine.getAdvanceService().load(deploymentId);
            }
        }
    }

    /**
     * Returns null when the form code is unknown and an empty list when the user has no matching
     * temporary flows. Otherwise it returns the "-1" rooted catalog tree, with only those flows
     * attached.
     */
    @Override
    public List<BpmCatalog> validFormCode(String formCode, String userId) throws Exception {
        // 获取表单
        List<BpmFormsImpl> formsImpls = processPublishManageService.getProcessFormsByCode(formCode);
        if (formsImpls != null && formsImpls.size() != 0) {
            Map<String, List<FlowDefineModel>> flowDefineModelList = getFlowDefineModelListByFormCode(formsImpls.get(0).getId(), userId);
            if (flowDefineModelList.size() > 0) {
                return getBpmCatalogListByParentId("root", flowDefineModelList);
            } else {
                return new ArrayList<BpmCatalog>();
            }
        } else {
            return null;
        }
    }

    /**
     * Collects the temporary deployments made by userId that are bound to the form through
     * Bpm_Ext_Task_Attribute, grouped by catalog id the same way as getFlowDefineModelList.
     */
    private Map<String, List<FlowDefineModel>> getFlowDefineModelListByFormCode(String formId, String userId) throws Exception {
        Map<String, List<FlowDefineModel>> result = new HashMap<String, List<FlowDefineModel>>();
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT R.BUSSINESS_CATALOG_DBID_, C.DBID_, C.NAME_ AS KEY_, D.OBJNAME_ AS NAME_, D.STRINGVAL_ as PDID ");
        sql.append(" FROM BPM_LOB C, BPM_DEPLOYPROP D, BPM_DEPLOYMENT E, BPM_CATALOG_PROCESS_RELATION R, Bpm_Ext_Task_Attribute F ");
        sql.append(" WHERE C.DEPLOYMENT_ = D.DEPLOYMENT_ AND D.KEY_ = 'pdid' AND R.BPM_PROCESS_KEY_ = C.NAME_");
        sql.append(" AND C.DEPLOYMENT_ = E.DBID_ AND E.TYPE_ = 'temporary' AND E.DEPLOYER_=? ");
        sql.append(" AND F.PD_ID=D.STRINGVAL_ AND F.FORM_ID=? ");
        sql.append(" ORDER BY C.NAME_ ");
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), new Object[]{userId, formId});
        for (Map<String, Object> map : list) {
            List<FlowDefineModel> flowDefineModels = new ArrayList<FlowDefineModel>();
            String catalogId = (String) map.get("BUSSINESS_CATALOG_DBID_");
            if (result.get(catalogId) != null) {
                flowDefineModels = result.get(catalogId);
            } else {
                result.put(catalogId, flowDefineModels);
            }
            String pdId = (String) map.get("PDID");
            // The version is everything after the first hyphen of the pdid; for example, "leave-1"
            // gives "1" and the display text "V1.0", while "a-b-1" would give "b-1".
            String version = pdId.substring(pdId.indexOf("-") + 1);
            FlowDefineModel model = new FlowDefineModel();
            model.setId((String) map.get("DBID_"));
            model.setKey((String) map.get("KEY_"));
            model.setDisplayName((String) map.get("NAME_") + " V" + version + ".0");
            model.setType("2");
            model.setVersionText("V" + version + ".0");
            flowDefineModels.add(model);
        }
        return result;
    }
}
