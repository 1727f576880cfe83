package com.dalvovik.service;

import com.dalvovik.vo.Code;
import com.dalvovik.vo.Setting;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

/**
 * Code names and the system settings for the tags, read from the tables code and setting.
 */
@Service("commonService")
public class CommonService {

	private JdbcTemplate jdbcTemplate;

	@Autowired
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * The name of the code value within the code type; the value itself when the code table has
	 * no such entry.
	 */
	public String queryCodeName(String codeType, String value) {
		List<String> names = jdbcTemplate.queryForList(
				"SELECT CODE_NAME FROM code WHERE CODE_TYPE = ? AND CODE_VALUE = ? ORDER BY ID", String.class,
				codeType, value);
		return names.isEmpty() ? value : names.get(0);
	}

	/**
	 * The entries of a code type, by ORDER_INDEX then ID.
	 */
	public List<Code> queryCodeList(String codeType) {
		return jdbcTemplate.query(
				"SELECT CODE_TYPE, CODE_VALUE, CODE_NAME FROM code WHERE CODE_TYPE = ? ORDER BY ORDER_INDEX, ID",
				new RowMapper<Code>() {
					public Code mapRow(ResultSet rs, int rowNum) throws SQLException {
						Code code = new Code();
						code.setCodeType(rs.getString("CODE_TYPE"));
						code.setCodeValue(rs.getString("CODE_VALUE"));
						code.setCodeName(rs.getString("CODE_NAME"));
						return code;
					}
				}, codeType);
	}

	/**
	 * The settings row (the one with the lowest ID), null when the table is empty.
	 */
	public Setting getSetting() {
		List<Setting> settings = jdbcTemplate.query("SELECT ID, SYSTEM_NAME, STATUS FROM setting ORDER BY ID LIMIT 1",
				new RowMapper<Setting>() {
					public Setting mapRow(ResultSet rs, int rowNum) throws SQLException {
						Setting setting = new Setting();
						setting.setId((Integer) rs.getObject("ID"));
						setting.setSystemName(rs.getString("SYSTEM_NAME"));
						setting.setStatus((Integer) rs.getObject("STATUS"));
						return setting;
					}
				});
		return settings.isEmpty() ? null : settings.get(0);
	}
}
