/*
 * Grants the right to view a Word document for a process instance identified by an id passed in
 * directly, rather than one taken from the execution. execute requires the doc-right type to match
 * the read constant. It then fetches SysWordService from the Spring factory and looks up a
 * document by that stored id. It grants only when a document is found, and any exception logs its
 * message and denies.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.bpm.word.service.SysWordService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查看Word文档
 * 根据历史流程实例ID查看Word文档，不需要环境变量
 */
public class WordReadRightWhenEnd
{

    static Logger logger = LoggerFactory.getLogger(WordReadRightWhenEnd.class);

    protected ExecutionImpl execution;
    protected DocRightDefinition docRight;
    /**
     * Process instance id used for the document lookup. It is supplied by the caller, so the check
     * works without reading it from an execution.
     */
    protected String processInstanceId;

    public WordReadRightWhenEnd(ExecutionImpl execution, DocRightDefinition docRight, String processInstanceId)
    {
        this.execution = execution;
        this.docRight = docRight;
        this.processInstanceId=processInstanceId;
    }

    public boolean execute(Environment environment) throws Exception
    {
        try
        {
            // The type is lowercased before comparison, so the read constant must be lower case to
            // match.
            String magicType = ComUtil.replaceNull2Space(this.docRight.getType()).toLowerCase();
            //判断是否是查看；
            if(!ParseConstant.WORDREAD.equals(magicType))
            {
                return false;
            }

            SysWordService sysWordService = (SysWordService) SpringFactory.getBean(SysWordService.class);
            // The lookup key comes from the constructor argument rather than from the execution.
            // The other two arguments are empty strings.
            SysWord wordDocu = sysWordService.getSysWordById(this.processInstanceId, "", "");
            //只有已有Word文档时才能查看；
            if (wordDocu == null) {
                return false;
            }
            return true;
        }
        catch(Exception ex)
        {
            // Only the exception message is logged, at error level, and the result is a denial.
            logger.error(ex.getMessage());
            return false;
        }
    }
}
