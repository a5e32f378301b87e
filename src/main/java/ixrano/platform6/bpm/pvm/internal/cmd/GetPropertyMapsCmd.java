/*
 * Resolves a deployment id to the object returned by RepositorySession.getObjectForNew. It runs
 * the HQL of a process definition query for the deployment on the Hibernate session, expects a
 * single row as a map, and passes that row's deploymentDbid and objectName entries on.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 获取版本属性信息
 * 
 */
public class GetPropertyMapsCmd implements Command<Map<String, Object>> {

	private static final long serialVersionUID = 1L;

	//部署ID
	public String deploymentId;

	public GetPropertyMapsCmd(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public Map<String, Object> execute(Environment environment) throws Exception {

		Session session = environment.get(Session.class);
		String hql = environment.get(RepositorySession.class).createProcessDefinitionQuery().deploymentId(deploymentId)
				.hql();
		Query query = session.createQuery(hql);
		//声明一个Map 用来储存版本信息
		Map<?, ?> propertyMap = (Map<?, ?>) query.uniqueResult();
		//如果没有版本信息直接返回空
		if (propertyMap == null)
			return null;
		//通过环境变量获取RepositorySession
		RepositorySession repositorySession = environment.get(RepositorySession.class);
		// deploymentDbid must be present because toString is called on it, while objectName is
		// only cast and may be null.
		String deploymentDbid = propertyMap.get("deploymentDbid").toString();
		//获取对象名称
		String objectName = (String) propertyMap.get("objectName");
		//返回新的版本
		return repositorySession.getObjectForNew(deploymentDbid, objectName);
	}
}
