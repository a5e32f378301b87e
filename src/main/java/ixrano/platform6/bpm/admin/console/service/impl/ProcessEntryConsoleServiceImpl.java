/*
 * Backs an admin console for process instances: it builds paged instance queries from a parameter
 * map, walks catalogs to build a lazily expanded tree, and lists the history activities, tasks,
 * variables, forms and deployed versions of a process. Each instance row is copied and enriched
 * with the catalog name, duration in minutes, starter and department names, and the aliases of its
 * live executions. The tree emits nodeType values of "catalog", "process" and "subprocess", and
 * these match the branches that getProcessEntryListByPage takes on nodeType and id. Catalog
 * subtrees become comma-separated quoted lists, or the literal "''" when empty, for use in IN
 * clauses. Raw SQL gets its string values through toSqlLiteral, and the per-instance queries wrap
 * their database access in ShardRecorder set/remove calls keyed by this class name.
 */
package ixrano.platform6.bpm.admin.console.service.impl;

import ixrano.platform6.bpm.admin.console.service.ProcessEntryConsoleService;
import ixrano.platform6.bpm.admin.console.vo.BmpCatalogTreeModel;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.bpmreform.dao.BpmReformDao;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.BpmDeployprop;
import ixrano.platform6.bpm.ext.domain.BpmEntryConsole;
import ixrano.platform6.bpm.ext.domain.BpmHistActinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.bpm.ext.domain.BpmVariable;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityInstanceQueryImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @name 流程实例管理服务
 */
@Service
public class ProcessEntryConsoleServiceImpl implements ProcessEntryConsoleService {

    /**
     * Runs every HQL, native SQL and paged query in this class.
     */
    @Autowired(required = true)
    private CommonHibernateDao2 commonHibernateDao;

    /**
     * Turns stored user and department ids into display names for instance rows and task rows.
     */
    @Autowired
    private OrganAdapter organAdapter;

    /**
     * Used only to expand a catalog id into the ids of its descendant catalogs.
     */
    @Autowired
    private BpmLoader bpmLoader;

    @Autowired
    private BpmReformDao reformDao;

    /**
     * Supplies the live executions of an instance and the history activity query.
     */
    @Autowired
    private ProcessEngineImpl processEngine;

    private static final Logger log = LoggerFactory.getLogger(ProcessEntryConsoleServiceImpl.class);

    /**
     * Builds one HQL string in which the first branch picks the "from ... where" root and every
     * later filter starts with " and". It then pages the query and returns a map with total,
     * dataList and pageNo. When there are no rows, dataList is null rather than an empty list.
     */
    @Override
    public Map<String, Object> getProcessEntryListByPage(Paging<BpmEntryConsole> page, Map<String, String> parameter) throws Exception {
        // A null map counts as no filters, so every lookup below returns null.
        if (parameter == null) {
            parameter = new HashMap<String, String>();
        }

        // function1.获取查询参数
        String id = parameter.get("id");
        String nodeType = parameter.get("nodeType");
        String entryId = ComUtil.getSqlEscapeStr(parameter.get("entryId")); // dbid
        String entryName = ComUtil.getSqlEscapeStr(parameter.get("entryName")); // 流程实例名称
        String state = ComUtil.getSqlEscapeStr(parameter.get("state"));
        String isRunning = ComUtil.getSqlEscapeStr(parameter.get("isRunning"));
        String pdId = parameter.get("pdId");
        String startDateBegin = parameter.get("startDateBegin");
        String startDateEnd = parameter.get("startDateEnd");
        String userIds = ComUtil.getSqlEscapeStr(parameter.get("userId"));
        String definename = ComUtil.getSqlEscapeStr(parameter.get("definename")); // 流程名称

        // function2.拼接查询条件的hql
        StringBuffer sb = new StringBuffer();
        List<Object> params = new ArrayList<Object>();

        // pdId takes priority over nodeType, and the literal text "null" counts as missing. For a
        // "uFlow" node the match is by prefix ("X" matches "X-1", "X-2"); for any other node type
        // it is exact.
        if(pdId != null && !pdId.equals("") && !"null".equals(pdId)){
            if("uFlow".equals(nodeType)){
                sb.append("from BpmEntryConsole b where  b.pdid like ?");
                params.add(pdId + "%");
            }else{
                sb.append("from BpmEntryConsole b where  b.pdid = ?");
                params.add(pdId);
            }
        }else if("catalog".equals(nodeType)){
            // Holds the quoted pdids of every process related to this catalog or its subcatalogs,
            // or "''" when there are none.
            String pdIds = getSubcatalogProcessKey(id);

            // With no related pdids, the catalog id is used as a key prefix, so id "k" matches
            // pdids "k-1", "k-2".
            if(pdIds.equals("''")){
                sb.append("from BpmEntryConsole b where  b.pdid like ?");
                params.add(id + "-%");
            }else{
                // Inserted directly because every entry has already been wrapped by toSqlLiteral.
                sb.append("from BpmEntryConsole b where  b.pdid in (" + pdIds + ")");
            }
        }else if("subprocess".equals(nodeType)){
            // For a subprocess node, id is a full pdid.
            sb.append("from BpmEntryConsole b where  b.pdid = ?");
            params.add(id);
        }else if(id != null && !"".equals(id) && !"null".equals(id)){
            sb.append("from BpmEntryConsole b where  b.deployment = ?");
            params.add(id);
        }else{
            // "1=1" gives the appended " and" filters a valid start when no root condition
            // applies.
            sb.append("from BpmEntryConsole b where 1=1 ");
        }


        // "1" selects active or suspended, "0" selects ended, and any other value adds nothing.
        // This stacks with state, so isRunning "1" together with state "ended" returns no rows.
        if (isRunning != null) {
            if ("1".equals(isRunning)) {
                sb.append(" and (b.state='active' or b.state='suspended')");
            } else if ("0".equals(isRunning)) {
                sb.append(" and b.state='ended'");
            }
        }
        if (state != null && !"".equals(state)) {
            sb.append(" and b.state='" + state + "'");
        }
        // entryId, entryName and definename match as substrings, while userId below must match
        // exactly.
        if (entryId != null && !"".equals(entryId)) {
            sb.append(" and b.entryid like '%" + entryId + "%'");
        }
        if (entryName != null && !"".equals(entryName)) {
            sb.append(" and b.entryname like '%" + entryName + "%'");
        }
        if (userIds != null && !"".equals(userIds) && !"null".equals(userIds)) {
            sb.append(" and b.userid = '" + userIds + "'");
        }
        if (definename != null && !"".equals(definename)) {
            sb.append(" and b.definename like '%" + definename + "%'");
        }

        // The begin date is padded to 00:00:00 and the end date to 23:59:59, so both whole days
        // fall inside the range. The conversion function depends on the database dialect, and the
        // last branch covers every other dialect.
        if (startDateBegin != null && !startDateBegin.equals("")) {
            if(DbUtils.isMySql()){// mysql转换不一样
                sb.append("  and b.startdate>=str_to_date(?,'%Y-%m-%d %H:%i:%s')");
                params.add(startDateBegin + " 00:00:00");
            }else if(DbUtils.isSqlServer()){// sqlserver转换不一样
                sb.append("  and b.startdate>=convert(datetime2,?,120)");
                params.add(startDateBegin + " 00:00:00");
            }else if(DbUtils.isKingbase8()){// 人大金仓
                sb.append("  and b.startdate>=to_timestamp(?,'yyyy-mm-dd hh24:mi:ss')");
                params.add(startDateBegin + " 00:00:00");
            }else{
                sb.append("  and b.startdate>=to_date(?,'yyyy-mm-dd hh24:mi:ss')");
                params.add(startDateBegin + " 00:00:00");
            }
        }
        // The SQL Server end bound adds seven fractional digits so the whole final second is
        // included at datetime2 precision.
        if (startDateEnd != null && !startDateEnd.equals("")) {
            if(DbUtils.isMySql()){// mysql转换不一样
                sb.append("  and b.startdate<=str_to_date(?,'%Y-%m-%d %H:%i:%s')");
                params.add(startDateEnd + " 23:59:59");
            }else if(DbUtils.isSqlServer()){// sqlserver转换不一样
                sb.append("  and b.startdate<=convert(datetime2,?,120)");
                params.add(startDateEnd + " 23:59:59.9999999");
            }else if(DbUtils.isKingbase8()){// 人大金仓
                sb.append("  and b.startdate<=to_timestamp(?,'yyyy-mm-dd hh24:mi:ss')");
                params.add(startDateEnd + " 23:59:59");
            }else{
                sb.append("  and b.startdate<=to_date(?,'yyyy-mm-dd hh24:mi:ss')");
                params.add(startDateEnd + " 23:59:59");
            }
        }
        // orderBy is appended only when it consists of letters, digits, "_", "." and ",". For
        // example, "startdate desc" contains a space and therefore gets no ordering. A direction
        // is added only for asc or desc in any case.
        String orderBy = page.getOrderBy();
         if (orderBy != null && !orderBy.equals("") && orderBy.matches("[A-Za-z0-9_.,]+")) {
        String order = page.getOrder();
        sb.append(" order by " + orderBy + ("asc".equalsIgnoreCase(order) || "desc".equalsIgnoreCase(order) ? " " + order : ""));
        }

        // function3.分页查询
        Paging<BpmEntryConsole> paging = commonHibernateDao.findByHQLForPage(page, sb.toString(), params.toArray());
        // function4.查询后设置流程业务名称、流程发起人等
        Map<String, Object> retMap = new HashMap<String, Object>();
        List<BpmEntryConsole> resultList = new ArrayList<BpmEntryConsole>();
        // Each loaded row is copied into a new object, so the display values set below replace ids
        // on the copy while the loaded entity keeps its own.
        if (paging != null && paging.getTotalCount() > 0) {
            BpmEntryConsole bpmEntryConsoleVo = null;
            for (BpmEntryConsole bpmEntryConsole : paging.getResult()) {
                // A row that throws is printed and left out of dataList, but total still counts
                // it.
                try {
                    bpmEntryConsoleVo = new BpmEntryConsole();
                    PojoUtil.copyProperties(bpmEntryConsoleVo, bpmEntryConsole);

                    // 业务名称
                    String deploymentId = bpmEntryConsole.getDeployment();
                    // Returns the first related catalog's name, or "" when the deployment has
                    // none.
                    String businessName = getCatalogNameByDeploymentId(deploymentId);
                    bpmEntryConsoleVo.setBusinessName(businessName);

                    // 持续时间
                    BigDecimal duration = bpmEntryConsole.getDuration();
                    // Duration is divided as milliseconds, rounding half up to two places at each
                    // step: 90000 becomes 90.00 s and then 1.50 min, and 1234 becomes 1.23 s and
                    // then 0.02 min.
                    if (duration != null) {
                        BigDecimal second = duration.divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
                        BigDecimal minute = second.divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP);
                        bpmEntryConsoleVo.setDuration(minute);
                    }

                    // 流程发起人
                    String userId = bpmEntryConsole.getUserid();
                    // The userid field is overwritten with the user's name. The log still prints
                    // the raw id because the copy has not been changed yet at that point.
                    if (userId != null && !userId.equals("")) {
                        User user = organAdapter.getUserById(userId);
                        if (user != null) {
                            bpmEntryConsoleVo.setUserid(user.getName());
                        } else {
                            log.error("未找到用户：用户ID='" + bpmEntryConsoleVo.getUserid() + "'");
                            bpmEntryConsoleVo.setUserid("未找到用户");
                        }
                    }
                    // 查询发起部门
                    String deptId = bpmEntryConsole.getDeptid();
                    if (deptId != null && !deptId.equals("")) {
                        Dept dept = organAdapter.getDeptById(deptId);
                        if (dept != null) {
                            bpmEntryConsoleVo.setDeptid(dept.getName());
                        } else {
                            log.error("未找到部门：部门ID='" + bpmEntryConsoleVo.getDeptid() + "'");
                            bpmEntryConsoleVo.setDeptid("未找到部门");
                        }
                    }
                    // 获取待办任务名
                    List<Execution> executions = this.processEngine.getExecutionService().findExecutionsByProcessInstanceId(bpmEntryConsole.getEntryid());
                    StringBuffer taskNames = new StringBuffer();
                    for (Execution execution : executions) {
                        if (taskNames.length() > 0) {
                            taskNames.append(",").append(execution.getActivityAlias());
                        } else {
                            taskNames.append(execution.getActivityAlias());
                        }
                    }
                    bpmEntryConsoleVo.setActivityName(taskNames.toString());
                    resultList.add(bpmEntryConsoleVo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            retMap.put("total", paging.getTotalCount());
            retMap.put("dataList", resultList);
            retMap.put("pageNo", paging.getPageNo());
        } else {
            // A null paging or a zero total returns a total of 0 and a null dataList.
            retMap.put("total", 0);
            retMap.put("dataList", null);
            retMap.put("pageNo", paging.getPageNo());
        }
        return retMap;
    }

    /**
     * 获取历史活动实例
     * @param processInstanceId 流程实例
     * @param actInstId 活动实例
     * @return
     * @throws Exception
     */
    private HistoryActivityInstanceImpl getHistoryActivityInstance(String processInstanceId, String actInstId) throws Exception {
        // The instance id is recorded only for the duration of the lookup, and the finally block
        // removes it even when the query throws. The actual lookup uses only actInstId, as the
        // history activity's dbid.
        ShardRecorder.getInstance().setLocalVariable(processInstanceId, "getHistoryActivityInstance", this.getClass().getName());
        try {
            HistoryActivityInstanceQueryImpl query = (HistoryActivityInstanceQueryImpl)this.processEngine.getHistoryService().createHistoryActivityInstanceQuery();
            HistoryActivityInstanceImpl historyActivityInstanceImpl = (HistoryActivityInstanceImpl)query.setDbid(actInstId).uniqueResult();
            return historyActivityInstanceImpl;
        } catch (Exception e) {
            throw e;
        }finally {
            ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
        }
    }

    /**
     * Returns one tree level under nodeId as a JSON array, in this order: child catalogs (only
     * when nodeType is "catalog"), keys with several deployments as group nodes, single-deployment
     * processes, and version nodes whose pdid starts with nodeId followed by "-".
     */
    @Override
    public String getCatalogTreeDataJson(String nodeType, String nodeId) throws Exception {
        String hql = "";
        List dataJson = new ArrayList();
        if ("catalog".equals(nodeType)) {
            // For "root", the query loads the catalog whose dbid is '-1' itself, rather than its
            // children.
            if (nodeId != null && "root".equals(nodeId)) {
                hql = "from BpmCatalog b where b.dbid= '-1'";
            } else {
                hql = "from BpmCatalog b where b.parentId=?";
            }
            List<BpmCatalog> listCatalog = (nodeId != null && "root".equals(nodeId))
                    ? commonHibernateDao.find(hql)
                    : commonHibernateDao.find(hql, new Object[]{nodeId});

            for (BpmCatalog bcc : listCatalog) {
                BmpCatalogTreeModel bctm = new BmpCatalogTreeModel();
                bctm.setId(bcc.getDbid());
                bctm.setText(bcc.getName());
                bctm.setIconCls("icon-catalog");
                // Catalogs are marked expandable and as parents, so the client asks for their
                // children on demand.
                bctm.setState(false);
                bctm.setParentId(bcc.getParentId());
                Map attr = new HashMap();
                attr.put("nodeType", "catalog");
                bctm.setAttributes(attr);
                bctm.setIsParent(true);
                dataJson.add(bctm);
            }
        }

        // list holds one row of [deployment, name, key] per deployment of a related key. lists
        // holds [key, name] for each key deployed more than once.
        List list = getProcessDefineNameList(nodeId);
        List lists = getProcessDefineNamesList(nodeId);
        String mutiPdkeyStrs = "";
        BmpCatalogTreeModel nodeModel = new BmpCatalogTreeModel();
        // A multi-deployment key becomes a folder whose id is the key itself. Expanding it passes
        // that key back as nodeId, so the version query at the end lists its pdids ("key-1",
        // "key-2").
        for (int i = 0; i < lists.size(); i++) {
            Object[] o = (Object[]) lists.get(i);
            String pdkeystr = o[0] + "";
            String objName = o[1] + "";
            // Keys are joined with ";" and later checked as whole ";"-delimited entries.
            mutiPdkeyStrs = mutiPdkeyStrs + pdkeystr + ";";
            nodeModel = new BmpCatalogTreeModel();
            nodeModel.setId(pdkeystr);
            nodeModel.setText(objName);
            nodeModel.setIconCls("icon-catalog");
            nodeModel.setState(false);
            // Children of the root report "-1" as parent, which matches the dbid of the root
            // catalog.
            nodeModel.setParentId(nodeId.equals("root") ? "-1" : nodeId);
            Map attr = new HashMap();
            attr.put("nodeType", "catalog");
            nodeModel.setAttributes(attr);
            dataJson.add(nodeModel);
        }
        for (int i = 0; i < list.size(); i++) {
            Object[] o = (Object[]) list.get(i);
            String deployId = o[0] + "";
            String objName = o[1] + "";
            String keyStr = o[2] + "";
            // Wrapping both sides in ";" matches only whole entries. With mutiPdkeyStrs "ab;", key
            // "ab" is found in ";ab;" and skipped, while key "b" looks for ";b;" and still gets
            // its own node.
            if (!(";" + mutiPdkeyStrs).contains(";" + keyStr + ";")) {
                nodeModel = new BmpCatalogTreeModel();
                // The id is a deployment id, and the key travels in keyId, so an instance query on
                // this node takes the deployment branch.
                nodeModel.setId(deployId);
                nodeModel.setText(objName);
                nodeModel.setIconCls("icon-process");
                nodeModel.setState(true);
                nodeModel.setParentId(nodeId.equals("root") ? "-1" : nodeId);
                Map attr = new HashMap();
                attr.put("nodeType", "process");
                attr.put("keyId", keyStr);
                nodeModel.setAttributes(attr);
                dataJson.add(nodeModel);
            }
        }

        // This lists every pdid that starts with nodeId followed by a dash, one node per version,
        // sorted as strings.
        hql = "from BpmDeployprop p where p.key_=? and stringval_ like ? order by p.stringval_ asc ";
        // nodeId + "-%" finds deployments whose pdid is the key followed by a version suffix.
        List<BpmDeployprop> listBpmDeployprop = commonHibernateDao.find(hql, new Object[]{"pdid", nodeId + "-%"});
        for (BpmDeployprop bp : listBpmDeployprop) {
            nodeModel = new BmpCatalogTreeModel();
            String version = bp.getStringval_();

            // The label runs from the first dash, so pdid "k-3" becomes "-3". A key that contains
            // a dash, such as "a-b-2", yields "-b-2".
            if (version != null && version.indexOf("-") != -1) {
                version = version.substring(version.indexOf("-"), version.length());
            }
            nodeModel.setId(bp.getStringval_());
            nodeModel.setText("版本" + version);
            nodeModel.setIconCls("icon-process");
            nodeModel.setState(true); //true为不可展开,即没有下级文件夹或节点
            nodeModel.setParentId(nodeId.equals("root") ? "-1" : nodeId);
            Map attr = new HashMap();
            attr.put("nodeType", "subprocess");
            nodeModel.setAttributes(attr);
            dataJson.add(nodeModel);
        }
        // Jackson writes each tree model through its getters, and the attribute maps become nested
        // objects.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(dataJson);
    }

    /**
     * Expands catalogId into itself plus its descendants, then follows related keys, to
     * deployments holding a property equal to a key, to those deployments' pdid values. The pdids
     * come back as a comma-separated list of quoted values, or "''" when none are found, and
     * getProcessEntryListByPage checks for exactly that text.
     */
    @Override
    public String getSubcatalogProcessKey(String catalogId) {
        List<String> set = new ArrayList<String>();
        set.add(catalogId);
        this.bpmLoader.getSubCatalogIds(catalogId, set);
        String processEntryStrs = "";
        String catalogStrs = "";
        for (String id : set) {
            catalogStrs = catalogStrs + toSqlLiteral(id) + ",";
        }
        if(catalogStrs.length() > 0){
            // Drops the trailing comma left by the loop.
            catalogStrs = catalogStrs.substring(0, catalogStrs.length()-1);
            // The middle subquery compares stringval_ without a key_ filter, so any property of a
            // deployment that equals a related key selects that deployment.
            String sql = "select s.stringval_ from bpm_deployprop s where s.deployment_ in (select b.deployment_ from bpm_deployprop b where b.stringval_ in(select c.bpm_process_key_ From bpm_catalog_process_relation c where c.bussiness_catalog_dbid_ in (" + catalogStrs + "))) and s.key_='pdid'";
            List list = this.commonHibernateDao.findBySQL(sql);
            for (int i = 0; list != null && i < list.size(); i++) {
                Object o = list.get(i);
                processEntryStrs = processEntryStrs + toSqlLiteral(o.toString()) + ",";
            }
            if(processEntryStrs.length() > 0){
                processEntryStrs = processEntryStrs.substring(0, processEntryStrs.length()-1);
                return processEntryStrs;
            }else{
                return "''";
            }
        }else{
            return "''";
        }

    }


    /**
     * Expands the catalog the same way but returns the related process keys themselves, quoted and
     * comma-separated, with "''" when there are none.
     */
    @Override
    public String getSubcatalogProcessKeys(String catalogId) {
        List<String> set = new ArrayList<String>();
        set.add(catalogId);
        this.bpmLoader.getSubCatalogIds(catalogId, set);
        String processEntryStrs = "";
        String catalogStrs = "";
        for (String id : set) {
            catalogStrs = catalogStrs + toSqlLiteral(id) + ",";
        }
        if(catalogStrs.length() > 0){
            catalogStrs = catalogStrs.substring(0, catalogStrs.length()-1);
            String sql = "select c.bpm_process_key_ From bpm_catalog_process_relation c where c.bussiness_catalog_dbid_ in (" + catalogStrs + ")";
            List list = this.commonHibernateDao.findBySQL(sql);
            for (int i = 0; list != null && i < list.size(); i++) {
                Object o = list.get(i);
                String tempId = o.toString();
                processEntryStrs = processEntryStrs + toSqlLiteral(tempId) + ",";
            }
            if(processEntryStrs.length() > 0){
                processEntryStrs = processEntryStrs.substring(0, processEntryStrs.length()-1);
                return processEntryStrs;
            }else{
                return "''";
            }
        }else{
            return "''";
        }

    }


    /**
     * 根据部署ID获取流程所属目录名称
     * @param deploymentId 部署ID
     * @return
     */
    private String getCatalogNameByDeploymentId(String deploymentId) {
        // Joins the deployment's pdkey property to the catalog relation and the catalog name. When
        // a key belongs to several catalogs, the first row returned wins, and there is no order by
        // to make that choice fixed.
        String sql = "select c.name_ "
                + "from bpm_deployprop b, bpm_catalog_process_relation s, bpm_catalog c "
                + "where b.key_ = 'pdkey' and s.bpm_process_key_ = b.stringval_"
                + " and c.dbid_=s.bussiness_catalog_dbid_" + " and b.deployment_=" + toSqlLiteral(deploymentId);
        List list = this.commonHibernateDao.findBySQL(sql);
        String name = list != null && list.size() > 0 ? list.get(0).toString() : "";
        return name;
    }

    /**
     * 将字符串转换为SQL字符串常量
     * @param value 字符串
     * @return
     */
    private static String toSqlLiteral(String value) {
        // String.valueOf turns null into the text "null", so a null value becomes the literal
        // 'null'.
        String text = String.valueOf(value);
        if (DbUtils.isMySql()) {
            // MySQL treats backslash as an escape inside string literals by default, so
            // backslashes are doubled there before quotes are handled.
            text = text.replace("\\", "\\\\");
        }
        // Single quotes are doubled, so O'Neil becomes 'O''Neil'.
        return "'" + text.replace("'", "''") + "'";
    }

    /**
     * 获取流程实例下的活动节点
     * @param processInstanceId
     * @return
     */
    @Override
    public Map<String, Object> getProcessEntryActList(Paging<BpmHistActinst> page, String processInstanceId) throws Exception {
        // Pages the history activities whose hproci_ equals the instance id. The result map
        // carries total and dataList but no pageNo.
        ShardRecorder.getInstance().setLocalVariable(processInstanceId, "getProcessEntryActList", this.getClass().getName());
        String hql = "from BpmHistActinst  b where b.hproci_=?";
        Paging<BpmHistActinst> paging = commonHibernateDao.findByHQLForPage(page, hql, new Object[]{processInstanceId});
        ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
        Map<String, Object> retMap = new HashMap<String, Object>();
        List<BpmHistActinst> resultList = new ArrayList<BpmHistActinst>();
        if (paging != null && paging.getTotalCount() > 0) {
            for (BpmHistActinst bpmHistActinst : paging.getResult()) {
                try {
                    resultList.add(bpmHistActinst);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            retMap.put("total", paging.getTotalCount());
            retMap.put("dataList", resultList);
        } else {
            retMap.put("total", 0);
            retMap.put("dataList", null);
        }
        return retMap;
    }

    /**
     * 获取目录下的流程定义
     * @param id
     * @return
     */
    private List getProcessDefineNameList(String id) {
        // Returns one row per pdkey property, which means one row per deployment, of the keys
        // related to this catalog: [deployment, name, key]. An empty result becomes a new empty
        // list, never null.
        String sql = "select p.deployment_,p.objname_,p.stringval_ from bpm_deployprop p where p.key_='pdkey' and p.stringval_ in(select s.bpm_process_key_ from bpm_catalog_process_relation s where s.bussiness_catalog_dbid_=" + toSqlLiteral(id) + ")";
        List list = this.commonHibernateDao.findBySQL(sql);
        return list = list != null && list.size() > 0 ? list : new ArrayList();
    }

    /**
     * 获取目录下部署了多个版本的流程
     * @param id
     * @return
     */
    private List getProcessDefineNamesList(String id) {
        // Grouping by key and name keeps only pairs seen more than once. A key deployed twice
        // under two different names forms two groups of one, so it does not appear here and is
        // shown instead as separate process nodes.
        String sql = "select p.stringval_,p.objname_ from bpm_deployprop p where p.key_='pdkey' and p.stringval_ in(select s.bpm_process_key_ from bpm_catalog_process_relation s where s.bussiness_catalog_dbid_=" + toSqlLiteral(id) + ")  group by  p.stringval_,p.objname_ having count(p.stringval_)>1";
        List list = this.commonHibernateDao.findBySQL(sql);
        return list = list != null && list.size() > 0 ? list : new ArrayList();
    }

    @Override
    public Map<String, Object> getProcessEntryTodoList(Paging<BpmHistTask> page, String processInstanceId) throws Exception {
        // Pages the instance's tasks with the newest creation first. Unlike the instance list, the
        // names are set on the loaded task objects themselves.
        ShardRecorder.getInstance().setLocalVariable(processInstanceId, "getProcessEntryTodoList", this.getClass().getName());
        String hql = "from BpmHistTask  b where b.procinst_=? order by b.create_ desc";
        Paging<BpmHistTask> paging = commonHibernateDao.findByHQLForPage(page, hql, new Object[]{processInstanceId});
        ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
        Map<String, Object> retMap = new HashMap<String, Object>();
        List<BpmHistTask> resultList = new ArrayList<BpmHistTask>();
        if (paging != null && paging.getTotalCount() > 0) {
            for (BpmHistTask bpmHistTask : paging.getResult()) {
                try {
                    String userId = bpmHistTask.getAssignee_();
                    // An unknown assignee gets placeholder text for both the name and the
                    // department.
                    if (userId != null && !userId.equals("")) {// 查询任务办理人名称
                        User user = organAdapter.getUserById(userId);
                        if (user != null) {
                            bpmHistTask.setAssigneeName(user.getName());
                            bpmHistTask.setAssigneeDeptName(user.getDeptName());
                        } else {
                            log.error("未找到用户：用户ID='" + bpmHistTask.getAssignee_() + "'");
                            bpmHistTask.setAssigneeName("未找到用户");
                            bpmHistTask.setAssigneeDeptName("未找到部门");
                        }
                    }
                    resultList.add(bpmHistTask);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            retMap.put("total", paging.getTotalCount());
            // "totalCount" holds the number of pages, while "total" holds the number of rows.
            retMap.put("totalCount", paging.getTotalPages());
            retMap.put("dataList", resultList);
        } else {
            retMap.put("total", 0);
            retMap.put("dataList", null);
        }
        return retMap;
    }

    /**
     * 获取流程实例相关变量
     *
     * @param processInstanceId 流程实例Id
     * @return
     */
    @Override
    public Map<String, Object> getProcessEntryVariable(String processInstanceId, String name, String value) throws Exception {
        // Loads the variables whose execution_ equals the instance id, with optional substring
        // filters on key and string value. The result is not paged and is returned under dataList
        // only.
        ShardRecorder.getInstance().setLocalVariable(processInstanceId, "getProcessEntryVariable", this.getClass().getName());
        String hql = "from BpmVariable  b where b.execution_=?";
        StringBuffer sb=new StringBuffer();
        if(name!=null&&!"".equals(name)){
            sb.append(" and b.key_ like '%" + ComUtil.getSqlEscapeStr(name) + "%'");
        }
        if(value!=null&&!"".equals(value)){
            sb.append(" and b.string_value_ like '%" + ComUtil.getSqlEscapeStr(value) + "%'");
        }
        // Only the execution id is bound, because the name and value filters are written into the
        // query text.
        List<BpmVariable> resultList = commonHibernateDao.find(hql+sb.toString(), processInstanceId);
        Map<String, Object> retMap = new HashMap<String, Object>();
        retMap.put("dataList", resultList);
        ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
        return retMap;
    }

    @Override
    public List<BpmFormView> getProcessforms(String processDefinitionId) {
        // The form service is looked up from the Spring context on each call instead of being
        // injected.
        BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
        List<BpmFormView> list = new ArrayList<BpmFormView>();
        // Reads the form ids of the definition's 'global' task attributes, and each id is resolved
        // to a form view in row order.
        String sql = "select a.form_id from bpm_ext_task_attribute a where a.type = 'global' and a.pd_id = " + toSqlLiteral(processDefinitionId);
        List resultList = commonHibernateDao.findBySQL(sql);
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                // one selected column: each row is the value itself
                String id = resultList.get(i) + "";
                list.add(bpmReformService.getBpmFormViewByIdInBpm(id));
            }
        }
        return list;
    }

    //模型版本变更的处理
    @Override
    public Map<String, Object> checkProcessVersion(String processDefinitionId) {
        // Everything from the first dash is cut off, so "k-3" becomes "k" and all versions "k-%"
        // are found. A key with a dash such as "a-b-2" is cut to "a".
        if (processDefinitionId != null && processDefinitionId.indexOf("-") != -1) {
            processDefinitionId = processDefinitionId.substring(0, processDefinitionId.indexOf("-"));
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isChange", false);
        String hql = "from BpmDeployprop p where p.key_='pdid' and p.stringval_ like ?";
        List<BpmDeployprop> list = commonHibernateDao.find(hql, new Object[]{processDefinitionId + "-%"});
        List dataList = new ArrayList();
        // With zero or one version, only isChange false is returned and there is no "rows" entry.
        if (list != null && list.size() > 1) {
            for (BpmDeployprop b : list) {
                // Fresh objects carry only the dbid, pdid and label, so the returned rows are not
                // the loaded entities.
                BpmDeployprop pd = new BpmDeployprop();
                String temp = b.getStringval_();
                String tempName = b.getObjname_();
                if (temp.indexOf("-") != -1) {
                    // The label takes the second dash-separated part as the version: name "Leave"
                    // with pdid "k-3" gives "Leave(版本-3)". A pdid without a dash keeps a null
                    // name.
                    pd.setObjname_(tempName + "(版本-" + temp.split("-")[1] + ")");
                }
                pd.setDbid_(b.getDbid_());
                pd.setStringval_(temp);
                dataList.add(pd);
            }
            map.put("isChange", true);
            map.put("rows", dataList);
            return map;
        }
        return map;

    }

}
