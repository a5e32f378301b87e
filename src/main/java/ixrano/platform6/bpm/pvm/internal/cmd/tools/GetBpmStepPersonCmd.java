/*
 * Returns the users saved as the chosen handlers for one step of a process entry. execute queries
 * the step-person records for entryId and activityName, takes only the first, and parses its
 * selectUserId JSON text into a list of maps. Each map becomes a UserImpl with id, name,
 * department id and department name, in list order. No record, or an empty parse result, gives an
 * empty list.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.ext.domain.BpmSelectPerson;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetBpmStepPersonCmd extends AbstractCommand<List<User>> {



    private String entryId;
    private String activityName;
    public GetBpmStepPersonCmd(String entryId,String activityName) {
        this.entryId = entryId;
        this.activityName = activityName;
    }

    @Override
    public List<User> execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        List<BpmSelectPerson> bspmList=  dbSession.findBpmStepPerson(entryId,activityName);
        BpmSelectPerson bspm=null;
        if(bspmList!=null&& bspmList.size()>0){
            // With several records, only the first in the order the session returns them is used.
            bspm=(BpmSelectPerson)bspmList.get(0);
        }
        if(bspm==null){
            return new ArrayList<User>();
        }

        // The text is read as a JSON array of objects keyed userId, userName, deptId and deptName.
        List<Map<String, Object>> userLists =  JsonUtil.parseJSON2List(bspm.getSelectUserId());

        List<User> userList=new ArrayList<User>();
        if (userLists!=null&& userLists.size()>0) {
            for(Map userMap:userLists){
                UserImpl user=new UserImpl();
                // Concatenating with "" turns any stored value type, such as a number, into text
                // before the blank check.
                user.setId(ComUtil.replaceNull2Space(userMap.get("userId")+""));
                user.setName(ComUtil.replaceNull2Space(userMap.get("userName")+""));
                user.setDeptId(ComUtil.replaceNull2Space(userMap.get("deptId")+""));
                user.setDeptName(ComUtil.replaceNull2Space(userMap.get("deptName")+""));
                userList.add(user);
            }

        }
        return userList;
    }


}
