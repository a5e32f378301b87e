/*
 * Checks whether a user may forward a task under a magic definition. execute returns false unless
 * the magic type, null-replaced and lower-cased, equals ParseConstant.TRANSMIT. It then parses the
 * actors of the magic's owner into users with the login user id as a parameter. Access follows
 * when no actors are mapped, or when the login user or the latest forwarder matches a parsed user.
 * Exceptions are logged at info level and give false.
 */
package ixrano.platform6.bpm.bpmreform.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpmTransmitRight extends AbstractCommand<Boolean> {
	private static final long serialVersionUID = 1L;
	static Logger logger = LoggerFactory.getLogger(BpmTransmitRight.class);
	private MagicDefinition magic;
	private Map<String, Actors> actorsMap;
	//当前最新转发人(编号用户ID)
	private String workhand;
	//当前登录用户id
	private String userId;

	/**
	 * 
	 * @param magic
	 * @param actorsMap
	 * @param workhand
	 * @param userId
	 */
	public BpmTransmitRight(MagicDefinition magic,
			Map<String, Actors> actorsMap, String workhand, String userId) {
		this.magic = magic;
		this.actorsMap = actorsMap;
		this.workhand = workhand;
		this.userId = userId;
	}

	@Override
	public Boolean execute(Environment environment) throws Exception {
		try{
			//魔法身份不是转发类型时无转发权限
			String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
			if(!ParseConstant.TRANSMIT.equals(magicType)){
				return false;
			}
			//取出魔法身份的参与者并转换成用户列表
			Actors actors = actorsMap.get(magic.getPossess().getOwner());
			List<User> userList = new ArrayList<User>();
			Map<String, String> parameterMap = new HashMap<String,String>();
			parameterMap.put("loginUserId", userId);
			ActorParserProxy.parseToUserList(actors, userList,(HashMap) parameterMap);

			// A missing actors entry places no limit on forwarding, so true is returned.
			if (actors == null) {
				return true;
			}else{
				// Either the login user or the latest forwarder matching a parsed user is enough;
				// with no match the loop ends and false is returned.
				for (User user : userList) {
					if (userId.equals(user.getId())) {
						return true;
					}else if(ComUtil.replaceNull2Space(workhand).equals(user.getId())){
						return true;
					}
				}
			}
			
		}catch(Exception ex){
			logger.info("=====executeVoid(Environment environment):执行出错啦！"+ex);
		}
	
		return false;

	}
}
