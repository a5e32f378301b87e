/*
 * Backs an admin console's process analysis screens with statistics read from the process history
 * tables and views. It builds a catalog tree level as JSON and ranks processes or activities by
 * average duration or by start count. It also pages through activity durations and recorded
 * exceptions, and can load or delete a single exception. Each statistics method follows the same
 * path: read the filter map, turn a catalog id into a list of process definition ids through the
 * entry console service, and append dialect-specific date bounds. It then runs the query through
 * the shared DAO and copies each row into a value object, adding the process name from the
 * engine's definition cache. The private helpers at the end are applied to every caller-supplied
 * string before it is concatenated into query text.
 */
package ixrano.platform6.bpm.admin.console.service.impl;

import ixrano.platform6.bpm.admin.console.service.ProcessAnalysisService;
import ixrano.platform6.bpm.admin.console.service.ProcessEntryConsoleService;
import ixrano.platform6.bpm.admin.console.vo.BmpCatalogTreeModel;
import ixrano.platform6.bpm.admin.console.vo.ProcessDuration;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.ext.domain.BpmActinstConsoleV;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.BpmException;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton that holds no request state. Every method builds its own query string, so
 * concurrent calls share only the three injected collaborators.
 */
@Service
public class ProcessAnalysisServiceImpl implements ProcessAnalysisService {

    /**
     * Expands a catalog id into the list of process definition ids that the statistics queries
     * drop into an IN clause.
     */
    @Autowired(required = true)
    private ProcessEntryConsoleService processEntryConsoleService;

    /**
     * Runs every query here: HQL through find and findByHQLForPage, native SQL through findBySQL,
     * plus get and delete by id.
     */
    @Autowired(required = true)
    private CommonHibernateDao2 commonHibernateDao;

    /**
     * Used only to reach the repository service, whose definition cache supplies display names for
     * process ids.
     */
    @Autowired
    private ProcessEngineImpl processEngine;

    /**
     * Returns one level of the catalog tree as a JSON array: the top node when asked for "root",
     * otherwise the direct children of the given catalog id.
     */
    @Override
    public String getCatalogTreeDataJson(String id) throws Exception {
        String hql = "";
        if (id != null && "root".equals(id))
        {
            // The top of the tree is the catalog row whose dbid is '-1', not a row without a
            // parent.
            hql = "from BpmCatalog b where b.dbid= '-1'";

        }
        else
        {
            // Children are matched by parentId. The id is embedded as a quoted literal, so
            // escapeQuote must run on it first.
            hql = "from BpmCatalog b where b.parentId='" + escapeQuote(id) + "'";
        }


        List dataJson = new ArrayList();

        List<BpmCatalog> listCatalog = commonHibernateDao.find(hql);
        for (BpmCatalog bcc : listCatalog)
        {
            // Every node is marked as a catalog with state false and no children loaded. The tree
            // widget then fetches each level by calling back with the node id.
            BmpCatalogTreeModel bctm = new BmpCatalogTreeModel();
            bctm.setId(bcc.getDbid());
            bctm.setText(bcc.getName());
            bctm.setIconCls("icon-catalog");
            bctm.setState(false);
            Map attr = new HashMap();
            attr.put("nodeType", "catalog");
            bctm.setAttributes(attr);
            dataJson.add(bctm);
        }
        // Jackson serializes the bean getters of each node, so a node becomes an object with id,
        // text, iconCls, state and attributes keys. With no matching rows the result is "[]".
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(dataJson);

    }


    /**
     * Ranks process definitions by average completed-instance duration, keeps the ten longest, and
     * reports each average in minutes.
     */
    @Override
    public List<ProcessDuration> getProcessDurationTop10(Map<String, String> parameter) {
        // Rows with a null duration_ are excluded, which leaves only finished instances in the
        // average.
        String sql = "select t.procdefid_,avg(t.duration_) duration_ from BPM_HIST_PROCINST t where t.duration_ is not null ";
        String pdIds = "";
        String catalogId = parameter.get("catalogId");
        String startDateBegin = checkDate(parameter.get("startDateBegin"));
        String startDateEnd = checkDate(parameter.get("startDateEnd"));
        // An empty catalog id or "-1" means no catalog filter, so every process definition is
        // included.
        if (catalogId != null && !catalogId.equals("") && !catalogId.equals("-1")) {
            pdIds = processEntryConsoleService.getSubcatalogProcessKey(catalogId);
        }
        // The service's return value goes inside the parentheses unchanged, so it must already be
        // a quoted, comma-separated list. An empty or null result adds no filter at all.
        if (pdIds != null && !pdIds.equals("")) {
            sql += "  and t.procdefid_ in  (" + pdIds + ") ";
        }
        if (startDateBegin != null && !startDateBegin.equals("")) {
            // The same calendar date is rendered per dialect. MySQL uses str_to_date, SQL Server
            // uses convert with style 120, and any other database falls through to to_date.
            if (DbUtils.isMySql()) {
                sql += "  and t.start_>=str_to_date('" + startDateBegin + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.start_>=convert(date,'" + startDateBegin + " 00:00:00',120)";
            } else {
                sql += "  and t.start_>=to_date('" + startDateBegin + "','yyyy-mm-dd')";
            }
        }
        // Unlike the exception list, this upper bound is the end date at 00:00:00, so t.start_
        // values later on that day do not satisfy it.
        if (startDateEnd != null && !startDateEnd.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.start_<=str_to_date('" + startDateEnd + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.start_<=convert(date,'" + startDateEnd + " 00:00:00',120)";
            } else {
                sql += "  and t.start_<=to_date('" + startDateEnd + "','yyyy-mm-dd')";
            }
        }
        // Sorting happens in the database, but the top-ten cut is done by the loop below rather
        // than by the SQL.
        sql += " group by t.procdefid_ order by duration_ desc";
        List list = commonHibernateDao.findBySQL(sql);
        List<ProcessDuration> retList = new ArrayList<ProcessDuration>();
        if (list != null && list.size() > 0) {
            //只能展示排名前十的流程数量
            for (int i = 0; i < list.size() && i < 10; i++) {
                Object[] rows = (Object[]) list.get(i);
                String pdId = (String) rows[0];
                // The average is parsed through toString because drivers return different numeric
                // classes for avg().
                BigDecimal duration = new BigDecimal(rows[1].toString());
                //毫秒转换成秒
                BigDecimal second = duration.divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
                //秒转换为分钟
                BigDecimal minute = second.divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP);
                ProcessDuration pd = new ProcessDuration();
                pd.setPdId(pdId);
                pd.setDuration(minute.toString());
                // If the definition is not in the cache, pdName is left unset and the row is still
                // returned.
                ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionFromCache(pdId);
                if (processDefinition != null) {
                    pd.setPdName(processDefinition.getName());
                }
                retList.add(pd);
            }
        }

        return retList;
    }

    /**
     * Same query as the top-ten ranking, plus an instance count per definition. It returns every
     * group instead of stopping at ten.
     */
    @Override
    public List<ProcessDuration> getProcessDurationList(Map<String, String> parameter) {
        // count(t.procdefid_) counts only the instances that passed the duration_ filter, so it is
        // the number of finished instances behind each average.
        String sql = "select t.procdefid_,avg(t.duration_) duration_, count(t.procdefid_) as num  from BPM_HIST_PROCINST t where t.duration_ is not null ";
        String pdIds = "";
        String catalogId = parameter.get("catalogId");
        String startDateBegin = checkDate(parameter.get("startDateBegin"));
        String startDateEnd = checkDate(parameter.get("startDateEnd"));
        if (catalogId != null && !catalogId.equals("") && !catalogId.equals("-1")) {
            pdIds = processEntryConsoleService.getSubcatalogProcessKey(catalogId);
        }
        if (pdIds != null && !pdIds.equals("")) {
            sql += "  and t.procdefid_ in  (" + pdIds + ") ";
        }
        if (startDateBegin != null && !startDateBegin.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.start_>=str_to_date('" + startDateBegin + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.start_>=convert(date,'" + startDateBegin + " 00:00:00',120)";
            } else {
                sql += "  and t.start_>=to_date('" + startDateBegin + "','yyyy-mm-dd')";
            }

        }
        if (startDateEnd != null && !startDateEnd.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.start_<=str_to_date('" + startDateEnd + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.start_<=convert(date,'" + startDateEnd + " 00:00:00',120)";
            } else {
                sql += "  and t.start_<=to_date('" + startDateEnd + "','yyyy-mm-dd')";
            }
        }
        sql += " group by t.procdefid_ order by duration_ desc";

        List list = commonHibernateDao.findBySQL(sql);
        //流程定义ID、平均运行时长、运行实例总个数
        List<ProcessDuration> retList = new ArrayList<ProcessDuration>();
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                Object[] rows = (Object[]) list.get(i);
                String pdId = (String) rows[0];
                BigDecimal duration = new BigDecimal(rows[1].toString());
                // The count is also parsed through toString. That handles a BigInteger or a
                // BigDecimal alike, whatever the driver returns.
                BigDecimal instanceNum = new BigDecimal(rows[2].toString());

                //毫秒转换成秒
                BigDecimal second = duration.divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
                //秒转换为分钟
                BigDecimal minute = second.divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP);
                ProcessDuration pd = new ProcessDuration();
                pd.setPdId(pdId);
                // Duration and instance count are stored as text, so the value object receives the
                // scaled decimal's string form, such as "2.50".
                pd.setDuration(minute + "");

                ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionFromCache(pdId);
                if (processDefinition != null) {
                    pd.setPdName(processDefinition.getName());
                }
                pd.setInstanceNum(instanceNum + "");
                retList.add(pd);
            }
        }
        return retList;
    }


    /**
     * Ranks process definitions by how many instances started in the date range and keeps the ten
     * most frequent.
     */
    @Override
    public List<ProcessDuration> getProcessStartInstanceTop10(Map<String, String> parameter) {
        // There is no duration filter here, so running and finished instances are both counted.
        // The "1=1" lets every optional condition start with "and".
        String sql = "select  t.procdefid_, count(t.procdefid_) as num  from BPM_HIST_PROCINST t where 1=1 ";
        String pdIds = "";
        String catalogId = parameter.get("catalogId");
        String startDateBegin = checkDate(parameter.get("startDateBegin"));
        String startDateEnd = checkDate(parameter.get("startDateEnd"));
        if (catalogId != null && !catalogId.equals("") && !catalogId.equals("-1")) {
            pdIds = processEntryConsoleService.getSubcatalogProcessKey(catalogId);
        }
        if (pdIds != null && !pdIds.equals("")) {
            sql += "  and t.procdefid_ in  (" + pdIds + ") ";
        }
        if (startDateBegin != null && !startDateBegin.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.start_>=str_to_date('" + startDateBegin + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.start_>=convert(date,'" + startDateBegin + " 00:00:00',120)";
            } else {
                sql += "  and t.start_>=to_date('" + startDateBegin + "','yyyy-mm-dd')";
            }

        }
        if (startDateEnd != null && !startDateEnd.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.start_<=str_to_date('" + startDateEnd + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.start_<=convert(date,'" + startDateEnd + " 00:00:00',120)";
            } else {
                sql += "  and t.start_<=to_date('" + startDateEnd + "','yyyy-mm-dd')";
            }
        }
        // Ordering by the alias num places the largest counts first, and the loop below keeps at
        // most ten.
        sql += " group by t.procdefid_ order by num desc";

        List list = commonHibernateDao.findBySQL(sql);
        List<ProcessDuration> retList = new ArrayList<ProcessDuration>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size() && i < 10; i++) {
                Object[] rows = (Object[]) list.get(i);
                String pdId = (String) rows[0];
                ProcessDuration pd = new ProcessDuration();
                pd.setPdId(pdId);
                // On MySQL the count column arrives as BigInteger and is cast directly. Other
                // databases take the toString route, which accepts whatever numeric type the
                // driver returns.
                if (DbUtils.isMySql()) {
                    BigInteger num = (BigInteger) rows[1];
                    pd.setInstanceNum(num + "");
                } else {
                    BigDecimal num = new BigDecimal(rows[1].toString());
                    pd.setInstanceNum(num + "");
                }


                ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionFromCache(pdId);
                if (processDefinition != null) {
                    pd.setPdName(processDefinition.getName());
                }

                retList.add(pd);
            }
        }

        return retList;
    }

    /**
     * Counts started instances per definition without a top-ten limit, for the full list view
     * matching the ranking above.
     */
    @Override
    public List<ProcessDuration> getProcessInstanceStartAllList(Map<String, String> parameter) {
        String sql = "select t.procdefid_, count(t.procdefid_) as num  from BPM_HIST_PROCINST t where 1=1 ";
        String pdIds = "";
        String catalogId = parameter.get("catalogId");
        String startDateBegin = checkDate(parameter.get("startDateBegin"));
        String startDateEnd = checkDate(parameter.get("startDateEnd"));
        if (catalogId != null && !catalogId.equals("") && !catalogId.equals("-1")) {
            pdIds = processEntryConsoleService.getSubcatalogProcessKey(catalogId);
        }
        if (pdIds != null && !pdIds.equals("")) {
            sql += "  and t.procdefid_ in  (" + pdIds + ") ";
        }
        if (startDateBegin != null && !startDateBegin.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.start_>=str_to_date('" + startDateBegin + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.start_>=convert(date, '" + startDateBegin + " 00:00:00',120)";
            } else {
                sql += "  and t.start_>=to_date('" + startDateBegin + "','yyyy-mm-dd')";
            }
        }
        if (startDateEnd != null && !startDateEnd.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.start_<=str_to_date('" + startDateEnd + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.start_<=convert(date, '" + startDateEnd + " 00:00:00',120)";
            } else {
                sql += "  and t.start_<=to_date('" + startDateEnd + "','yyyy-mm-dd')";
            }

        }
        sql += " group by t.procdefid_ order by num desc";

        List list = commonHibernateDao.findBySQL(sql);
        List<ProcessDuration> retList = new ArrayList<ProcessDuration>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Object[] rows = (Object[]) list.get(i);
                String pdId = (String) rows[0];
                // Here the count is parsed through toString on every database, unlike the MySQL
                // cast in the top-ten variant.
                BigDecimal instanceNum = new BigDecimal(rows[1].toString());
                ProcessDuration pd = new ProcessDuration();
                pd.setPdId(pdId);
                //获取流程定义名称
                ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionFromCache(pdId);
                if (processDefinition != null) {
                    pd.setPdName(processDefinition.getName());
                }
                pd.setInstanceNum(instanceNum + "");
                retList.add(pd);
            }
        }
        return retList;
    }

    /**
     * Ranks user-task activities by average duration across the view, grouped by process
     * definition and activity name, and keeps the ten slowest in minutes.
     */
    @Override
    public  List<BpmActinstConsoleV>  getTaskActDurationTop10(Map<String, String> parameter) {
        String pdIds = "";
        String catalogId = parameter.get("catalogId");
        String startDateBegin = checkDate(parameter.get("startDateBegin"));
        String startDateEnd = checkDate(parameter.get("startDateEnd"));
        //用户任务耗时查询
        String sql = "select t.pdId, t.activityName, avg(t.duration) as duration from BPM_ACTINST_CONSOLE_V t where t.duration is not null and t.type='task' ";
        if (catalogId != null && !catalogId.equals("") && !catalogId.equals("-1")) {
            pdIds = processEntryConsoleService.getSubcatalogProcessKey(catalogId);
        }
        if (pdIds != null && !pdIds.equals("")) {
            sql += "  and t.pdId in  (" + pdIds + ") ";
        }
        if (startDateBegin != null && !startDateBegin.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.startTime>=str_to_date('" + startDateBegin + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.startTime>=convert(date, '" + startDateBegin + " 00:00:00',120)";
            } else {
                sql += "  and t.startTime>=to_date('" + startDateBegin + "','yyyy-mm-dd')";
            }
        }
        if (startDateEnd != null && !startDateEnd.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.startTime<=str_to_date('" + startDateEnd + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.startTime<=convert(date, '" + startDateEnd + " 00:00:00',120)";
            } else {
                sql += "  and t.startTime<=to_date('" + startDateEnd + "','yyyy-mm-dd')";
            }
        }
        // Because the grouping is by (pdId, activityName), one activity name appearing in two
        // definitions gives two separate rows.
        sql += " group by t.pdId,t.activityName order by duration desc";
        List list = commonHibernateDao.findBySQL(sql);
        List<BpmActinstConsoleV> retList = new ArrayList<BpmActinstConsoleV>();
        if (list != null && list.size() > 0) {
            //只能展示排名前十的流程数量
            for (int i = 0; i < list.size() && i < 10; i++) {
                Object[] rows = (Object[]) list.get(i);
                String pdId = (String) rows[0];
                String activityName = (String) rows[1];
                // Column 2 holds the average, read through toString and then scaled to minutes the
                // same way as the process durations.
                BigDecimal duration = new BigDecimal(rows[2].toString());
                //毫秒转换成秒
                BigDecimal second = duration.divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
                //秒转换为分钟
                BigDecimal minute = second.divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP);
                BpmActinstConsoleV pd = new BpmActinstConsoleV();
                pd.setPdid(pdId);
                pd.setDuration(minute);
                ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionFromCache(pdId);
                if (processDefinition != null) {
                    pd.setPdname(processDefinition.getName());
                }
                pd.setActivityname(activityName);
                retList.add(pd);
            }
        }
        return retList;
    }

    /**
     * Pages through individual activity instances from the view entity, filtered by definition id,
     * activity name and start date. Returns a map with "total" and "dataList".
     */
    @Override
    public Map<String, Object> getTaskActDurationListByPage(Paging<BpmActinstConsoleV> page, Map<String, String> parameter) throws Exception {
        // A null filter map is replaced by an empty one, so every filter below is simply skipped.
        if (parameter == null) {
            parameter = new HashMap<String, String>();
        }

        // activityType does not filter the query. It only decides below whether durations are
        // converted to minutes.
        String activityType = parameter.get("activityType");

        String activityName = parameter.get("activityName");
        String pdId = parameter.get("pdId");
        String startDateBegin = checkDate(parameter.get("startDateBegin"));
        String startDateEnd = checkDate(parameter.get("startDateEnd"));
        StringBuffer sb = new StringBuffer();
        // This is HQL on the mapped entity, so the property names are the entity's lowercase ones
        // (pdid, starttime), not the native view columns used in the top-ten queries.
        sb.append("from BpmActinstConsoleV t where  t.duration is not null ");

        if (pdId != null && !pdId.equals("")) {
            // Definition id and activity name are compared by exact equality after quote escaping.
            sb.append("  and t.pdid ='" + escapeQuote(pdId) + "'");
        }
        if (activityName != null && !activityName.equals("")) {
            sb.append("  and t.activityname ='" + escapeQuote(activityName) + "'");
        }
        if (startDateBegin != null && !startDateBegin.equals("")) {
            if (DbUtils.isMySql()) {
                sb.append("  and t.starttime>=str_to_date('" + startDateBegin + "','%Y-%m-%d')");
            } else if (DbUtils.isSqlServer()) {
                sb.append("  and t.starttime>=convert(date, '" + startDateBegin + " 00:00:00',120)");
            } else {
                sb.append("  and t.starttime>=to_date('" + startDateBegin + "','yyyy-mm-dd')");
            }
        }
        if (startDateEnd != null && !startDateEnd.equals("")) {
            if (DbUtils.isMySql()) {
                sb.append("  and t.starttime<=str_to_date('" + startDateEnd + "','%Y-%m-%d')");
            } else if (DbUtils.isSqlServer()) {
                sb.append("  and t.starttime<=convert(date, '" + startDateEnd + " 00:00:00',120)");
            } else {
                sb.append("  and t.starttime<=to_date('" + startDateEnd + "','yyyy-mm-dd')");
            }
        }
        // Sorting is optional. When requested, the column and direction pass through orderClause
        // before they are appended.
        if (page.getOrderBy() != null && !page.getOrderBy().equals("")) {
            sb.append(orderClause(page.getOrderBy(), page.getOrder()));
        }
        // The DAO applies the page's offset and size and fills in the total count, which is used
        // below.
        Paging<BpmActinstConsoleV> paging = commonHibernateDao.findByHQLForPage(page, sb.toString());
        Map<String, Object> retMap = new HashMap<String, Object>();
        List<BpmActinstConsoleV> resultList = new ArrayList<BpmActinstConsoleV>();
        if (paging != null && paging.getTotalCount() > 0) {
            BpmActinstConsoleV bpmActinstConsoleVo = null;
            for (BpmActinstConsoleV bpmActinstConsoleV : paging.getResult()) {
                try {
                    // Each row is copied into a fresh instance, so the duration rewrite and the
                    // name lookup change the copy, not the object the DAO returned.
                    bpmActinstConsoleVo = new BpmActinstConsoleV();
                    PojoUtil.copyProperties(bpmActinstConsoleVo, bpmActinstConsoleV);
                    BigDecimal duration = bpmActinstConsoleV.getDuration();
                    // Only when the caller passes activityType "task" is the duration scaled from
                    // milliseconds to minutes. Any other type keeps the stored value as is.
                    if (duration != null && activityType != null && activityType.equals("task")) {
                        //毫秒转换成秒
                        BigDecimal second = duration.divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
                        //秒转换为分钟
                        BigDecimal minute = second.divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP);
                        bpmActinstConsoleVo.setDuration(minute);
                    } else {
                        bpmActinstConsoleVo.setDuration(duration);
                    }
                    ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionFromCache(bpmActinstConsoleV.getPdid());
                    if (processDefinition != null) {
                        bpmActinstConsoleVo.setPdname(processDefinition.getName());
                    }
                    resultList.add(bpmActinstConsoleVo);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
            // total holds the DAO's count over all pages, while dataList holds only the current
            // page.
            retMap.put("total", paging.getTotalCount());
            retMap.put("dataList", resultList);
        } else {

            // With no matches, dataList is null rather than an empty list, so callers must check
            // for null.
            retMap.put("total", 0);
            retMap.put("dataList", null);
        }
        return retMap;
    }

    /**
     * Ranks automatic activities by average duration, grouped by definition and activity name, and
     * keeps the ten slowest.
     */
    @Override
    public List<BpmActinstConsoleV> getAutoActDurationTop10(Map<String, String> parameter) {
        String pdIds = "";
        String catalogId = parameter.get("catalogId");
        String startDateBegin = checkDate(parameter.get("startDateBegin"));
        String startDateEnd = checkDate(parameter.get("startDateEnd"));
        //自动任务耗时查询
        String sql = "select t.pdId, t.activityName, avg(t.duration) as duration from BPM_ACTINST_CONSOLE_V t where t.duration is not null and t.type!='task' and t.type!='state' and t.type!='sub-process' ";
        if (catalogId != null && !catalogId.equals("") && !catalogId.equals("-1")) {
            pdIds = processEntryConsoleService.getSubcatalogProcessKey(catalogId);
        }
        if (pdIds != null && !pdIds.equals("")) {
            sql += "  and t.pdId in  (" + pdIds + ") ";
        }
        if (startDateBegin != null && !startDateBegin.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.startTime>=str_to_date('" + startDateBegin + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.startTime>=convert(date,'" + startDateBegin + " 00:00:00',120)";
            } else {
                sql += "  and t.startTime>=to_date('" + startDateBegin + "','yyyy-mm-dd')";
            }
        }
        if (startDateEnd != null && !startDateEnd.equals("")) {
            if (DbUtils.isMySql()) {
                sql += "  and t.startTime<=str_to_date('" + startDateEnd + "','%Y-%m-%d')";
            } else if (DbUtils.isSqlServer()) {
                sql += "  and t.startTime<=convert(date,'" + startDateEnd + " 00:00:00',120)";
            } else {
                sql += "  and t.startTime<=to_date('" + startDateEnd + "','yyyy-mm-dd')";
            }
        }
        sql += " group by t.pdId,t.activityName order by duration desc";
        List list = commonHibernateDao.findBySQL(sql);
        List<BpmActinstConsoleV> retList = new ArrayList<BpmActinstConsoleV>();
        if (list != null && list.size() > 0) {
            //只能展示排名前十的流程数量
            for (int i = 0; i < list.size() && i < 10; i++) {
                Object[] rows = (Object[]) list.get(i);
                String pdId = (String) rows[0];
                String activityName = (String) rows[1];
                // Unlike the user-task ranking, the average is passed through unscaled, in the
                // view's own duration unit.
                BigDecimal duration = new BigDecimal(rows[2].toString());

                BpmActinstConsoleV pd = new BpmActinstConsoleV();
                pd.setPdid(pdId);
                pd.setDuration(duration);
                ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionFromCache(pdId);
                if (processDefinition != null) {
                    pd.setPdname(processDefinition.getName());
                }
                pd.setActivityname(activityName);
                retList.add(pd);
            }
        }
        return retList;
    }

    /**
     * Pages through recorded process exceptions, filtered either by a single process id or by a
     * catalog, and by the date the exception was logged.
     */
    @Override
    public Map<String, Object> getProcessExceptionListByPage(Paging<BpmException> page, Map<String, String> parameter) throws Exception {
        if (parameter == null) {
            parameter = new HashMap<String, String>();
        }
        String catalogId = parameter.get("catalogId");
        String startDateBegin = parameter.get("startDateBegin");
        String startDateEnd = parameter.get("startDateEnd");
        String nodeType = parameter.get("nodeType");
        startDateBegin = checkDate(startDateBegin);
        startDateEnd = checkDate(startDateEnd);
        StringBuffer sb = new StringBuffer();
        sb.append("from BpmException t where  1=1 ");


        String pdIds = "";
        // When the selected tree node is a process, catalogId holds that process's definition id
        // and is quoted into a one-item list.
        if ("process".equals(nodeType)) {
            pdIds = "'" + escapeQuote(catalogId) + "'";
        } else if (catalogId != null && !catalogId.equals("")) {
            pdIds = processEntryConsoleService.getSubcatalogProcessKey(catalogId);
        }
        if (pdIds != null && !pdIds.equals("")) {
            sb.append("  and t.pdid_ in  (" + pdIds + ") ");
        }
        // Bounds cover whole days. The start is taken at 00:00:00 and the end at 23:59:59, so
        // exceptions logged at any time on the end date are included.
        if (startDateBegin != null && !startDateBegin.equals("")) {
            if (DbUtils.isMySql()) {
                sb.append("  and t.time_>=str_to_date('" + startDateBegin + " 00:00:00','%Y-%m-%d %H:%i:%s')");
            } else if (DbUtils.isSqlServer()) {
                // SQL Server uses datetime2 with seven fractional digits, so the upper bound
                // reaches the last representable instant of the end day.
                sb.append("  and t.time_>=convert(datetime2,'" + startDateBegin + " 00:00:00.0000000',120)");
            } else {
                sb.append("  and t.time_>=to_date('" + startDateBegin + " 00:00:00','yyyy-MM-dd HH24:mi:ss')");
            }
        }
        if (startDateEnd != null && !startDateEnd.equals("")) {
            if (DbUtils.isMySql()) {
                sb.append("  and t.time_<=str_to_date('" + startDateEnd + " 23:59:59','%Y-%m-%d %H:%i:%s')");
            } else if (DbUtils.isSqlServer()) {
                sb.append("  and t.time_<=convert(datetime2,'" + startDateEnd + " 23:59:59.9999999',120)");
            } else {
                sb.append("  and t.time_<=to_date('" + startDateEnd + " 23:59:59','yyyy-MM-dd HH24:mi:ss')");
            }
        }
        if (page.getOrderBy() != null && !page.getOrderBy().equals("")) {
            sb.append(orderClause(page.getOrderBy(), page.getOrder()));
        }

        Paging<BpmException> paging = commonHibernateDao.findByHQLForPage(page, sb.toString());
        Map<String, Object> retMap = new HashMap<String, Object>();
        List<BpmException> resultList = new ArrayList<BpmException>();
        if (paging != null && paging.getTotalCount() > 0) {
            // Entities are returned as loaded, with no copy or conversion, because nothing in an
            // exception row is rescaled.
            for (BpmException bpmException : paging.getResult()) {
                try {
                    resultList.add(bpmException);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
            retMap.put("total", paging.getTotalCount());
            retMap.put("dataList", resultList);
        } else {

            // An empty result gives total 0 and a null dataList, the same as the activity duration
            // page.
            retMap.put("total", 0);
            retMap.put("dataList", null);
        }
        return retMap;
    }

    /**
     * Loads one exception by primary key. A null or empty id returns null without touching the
     * database.
     */
    @Override
    public BpmException getProcessExceptionById(String dbId) throws Exception {
        if (dbId != null && !dbId.equals("")) {
            BpmException exception = (BpmException)commonHibernateDao.get(BpmException.class, dbId);
            return exception;
        }
        return null;
    }

    /**
     * Loads the exception by id, then passes it to the DAO for deletion. Returns true whenever a
     * non-empty id was given, and false for a null or empty id.
     */
    @Override
    public boolean deleteProcessExceptionById(String dbId) throws Exception {
        if (dbId != null && !dbId.equals("")) {
            BpmException exception = (BpmException)commonHibernateDao.get(BpmException.class, dbId);
            commonHibernateDao.delete(exception);
            return true;
        }
        return false;
    }

    /**
     * Makes a value usable inside a single-quoted literal by doubling each single quote, so
     * O'Brien becomes O''Brien. On MySQL a backslash is an escape character inside literals, so
     * each backslash is doubled as well. A null value stays null.
     */
    private static String escapeQuote(String value) {
        if (value != null && DbUtils.isMySql()) {
            value = value.replace("\\", "\\\\");
        }
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Accepts only digits, colon, slash, dot, space and hyphen, and returns the value unchanged.
     * Null and the empty string pass, and callers treat both as no bound. Any other character,
     * such as a letter or a quote, throws IllegalArgumentException.
     */
    private static String checkDate(String value) {
        if (value != null && !value.matches("[0-9:/. \\-]*")) {
            throw new IllegalArgumentException("Invalid date: " + value);
        }
        return value;
    }

    /**
     * Builds an order-by fragment. The column list may contain only letters, digits, underscore,
     * dot and comma. The direction must be empty, asc or desc in any case, and it is checked after
     * trimming but appended as the object's own string. For example, "starttime" and "DESC" give "
     * order by starttime DESC".
     */
    private static String orderClause(String orderBy, Object order) {
        if (!orderBy.matches("[A-Za-z0-9_.,]+")
                || (order != null && !String.valueOf(order).trim().matches("(?i)(asc|desc)?"))) {
            throw new IllegalArgumentException("Invalid sort: " + orderBy);
        }
        return " order by " + orderBy + " " + order;
    }
}
