/*
 * Persists a SysMsgDTO as a single SYS_MSG row through Spring's JdbcTemplate. Each call gets a new
 * 32-character id, and a null-aware helper turns the java.util.Date fields into SQL timestamps.
 */
package ixrano.platform6.api.sysmsg.impl;

import ixrano.platform6.api.sysmsg.SysMsgAPI;
import ixrano.platform6.api.sysmsg.dto.SysMsgDTO;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * The inbox over SYS_MSG; each message gets a new id.
 */
@Service("sysMsgAPI")
public class SysMsgAPImpl implements SysMsgAPI {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public void sendmsg(SysMsgDTO msg) {
        // The 18 placeholders are bound by position, so the column list and the argument order
        // must change together. The id is a random UUID with its four hyphens removed (36 - 4 = 32
        // characters), so sending the same DTO twice inserts two rows.
        jdbcTemplate.update("INSERT INTO SYS_MSG (id, title, content, is_readed, msg_type, send_type, send_date, send_user,"
                + " send_user_alias, send_deptid, send_deptid_alias, recv_user, recv_user_alias, recv_date, disappear_date,"
                + " org_identity, source_code, source_name) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                UUID.randomUUID().toString().replace("-", ""), msg.getTitle(), msg.getContent(), msg.getIsReaded(),
                msg.getMsgType(), msg.getSendType(), timestamp(msg.getSendDate()), msg.getSendUser(), msg.getSendUserAlias(),
                msg.getSendDeptid(), msg.getSendDeptidAlias(), msg.getRecvUser(), msg.getRecvUserAlias(),
                timestamp(msg.getRecvDate()), timestamp(msg.getDisappearDate()), msg.getOrgIdentity(), msg.getSourceCode(),
                msg.getSourceName());
    }

    /**
     * Null stays null, so optional dates end up as NULL columns; any other date keeps its
     * millisecond value through getTime.
     */
    private static Timestamp timestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }
}
