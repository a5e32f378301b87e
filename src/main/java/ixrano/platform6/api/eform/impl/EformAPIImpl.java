package ixrano.platform6.api.eform.impl;

import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * {@link EformAPI} over the form registry table EFORM_FORM_VIEW.
 */
@Service("eformAPI")
public class EformAPIImpl implements EformAPI {

    private static final String SELECT = "SELECT ID, FORM_CODE, FORM_NAME, FORM_URL, FORMS_TYPE, IS_PROXY, IS_BPM,"
            + " SYS_APPLICATION_ID FROM EFORM_FORM_VIEW";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public BpmFormView getBpmFormViewById(String id) {
        return first(jdbcTemplate.query(SELECT + " WHERE ID = ?", BeanPropertyRowMapper.newInstance(BpmFormView.class), id));
    }

    @Override
    public BpmFormView getBpmFormViewByFormCode(String formCode) {
        return first(jdbcTemplate.query(SELECT + " WHERE FORM_CODE = ? ORDER BY ID",
                BeanPropertyRowMapper.newInstance(BpmFormView.class), formCode));
    }

    private static BpmFormView first(List<BpmFormView> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
