/*
 * Returns one page of questions joined with their stored pass statistics. The condition object
 * builds the count SQL and the filter-and-paging suffix, and it supplies the bound parameters for
 * both queries. The count runs first and decides whether the row query runs at all. The
 * container's page values feed the suffix.
 */
package com.taldalor.teach.stat.dao.impl;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.QuestionPassRateCond;
import com.taldalor.spring.jdbc.OneIntegerExtractor;
import com.taldalor.teach.stat.dao.StatQueryDao;
import com.taldalor.teach.stat.vo.StatQuestionVO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 
 * 	试题统计查询操作
 *
 */
public class JdbcStatQueryDao extends JdbcDaoSupport implements StatQueryDao {

	@Override
	public PagingDataContainer findPassRatePage(int pageIdx, int pageSize, QuestionPassRateCond cond) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		String sql = cond.genSql();
		int count = jdbcTemplate.query(sql, cond, OneIntegerExtractor.get());
		// With no matches, the row query is skipped and page 1 of an empty list is returned,
		// whatever pageIdx was asked for.
		if (count == 0) {
			return new PagingDataContainer(1, 0, pageSize, Collections.<StatQuestionVO>emptyList());
		}
		PagingDataContainer container = new PagingDataContainer(pageIdx, pageSize, count);
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("select q.questionId,q.questionType,q.subjectId,q.subjectName,q.section,q.difficultyId,q.refNo,q.questionTitle,s.passSize,s.passRate");
		queryBuilder.append(" from tbl_question q inner join st_question s").append(" on q.questionId=s.questionId ");
		// Page index and size are taken from the container, not from the raw arguments, so the
		// suffix uses whatever values the container derived together with the count.
		queryBuilder.append(cond.getCondSql(container.getCurrentPageIdx(), container.getPageSize()));
		List<StatQuestionVO> items = jdbcTemplate.query(queryBuilder.toString(), cond, new ResultSetExtractor<List<StatQuestionVO>>() {

			@Override
			public List<StatQuestionVO> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<StatQuestionVO> list = new ArrayList<StatQuestionVO>();
				StatQuestionVO vo = null;
				while (rs.next()) {
					vo = new StatQuestionVO();
					vo.setQuestionId(rs.getLong(1));
					vo.setQuestionType(rs.getString(2));
					vo.setSubjectName(rs.getString(4));
					vo.setSectionName(rs.getString(5));
					vo.setDifficulty(rs.getInt(6));
					vo.setRefNo(rs.getString(7));
					vo.setTitle(rs.getString(8));
					vo.setPassSize(rs.getInt(9));
					// passRate is the stored percentage written by JdbcStatBizDao.save, e.g. 66.67
					// rather than 0.6667.
					vo.setPassRate(rs.getDouble(10));
					list.add(vo);
				}
				return list;
			}
		});
		container.setPageData(items);
		return container;
	}
}
