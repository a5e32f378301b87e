/*
 * Grants the right to edit a process instance's Word document, the inverse of the create check.
 * execute requires the doc-right type to match the edit constant. It then fetches SysWordService
 * from the Spring factory and looks up a document by the execution's process instance id. It
 * grants only when a document is found, and any exception logs its message and denies.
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
 *  编辑Word文档
 */
public class WordEditRight
{
    static Logger logger = LoggerFactory.getLogger(WordEditRight.class);

    protected ExecutionImpl execution;
    protected DocRightDefinition docRight;


    public WordEditRight(ExecutionImpl execution, DocRightDefinition docRight)
    {
        this.execution = execution;
        this.docRight = docRight;
    }

    public boolean execute(Environment environment) throws Exception
    {
        try
        {
            // The type is lowercased before comparison, so the edit constant must be lower case to
            // match.
            String magicType = ComUtil.replaceNull2Space(this.docRight.getType()).toLowerCase();
            //判断是否是编辑；
            if (!ParseConstant.WORDEDIT.equals(magicType))
            {
                return false;
            }
            // The service is fetched from the Spring factory on each call rather than held in a
            // field.
            SysWordService sysWordService = (SysWordService) SpringFactory.getBean(SysWordService.class);
            // The process instance id is passed as returned, without the "" concatenation used by
            // the read and red-template checks; the other two lookup arguments are empty strings.
            SysWord wordDocu = sysWordService.getSysWordById(this.execution.getProcessInstanceId(), "", "");
            //这个流程实例有Word文档时才可以编辑；
            if (wordDocu == null)
            {
                return false;
            }
            return true;
        }
        catch (Exception ex)
        {
            // Only the exception message is logged, at error level, and the result is a denial.
            logger.error(ex.getMessage());
            return false;
        }
    }
}
