/*
 * Stores, deletes and queries exam questions and their option rows through Hibernate, mostly with
 * HQL over the Question entity, its typed subclasses and QuestionView, and with native SQL on
 * tbl_question, tbl_selectOption and st_question for the cascading delete, the highest id and the
 * reference-number check. Many finders take a condition string that is appended verbatim after a
 * base where clause, so it normally opens with " and ..." and may only use the alias the base
 * query declares. Most finders add active=true, while others, such as those built on "1=1" and the
 * native SQL ones, do not.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.QuestionView;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.OperateQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

/**
 * 试题定义业务
 */
@Repository
public class QuestionRepositoryHiber extends BaseHibernateRepository implements
        QuestionRepository {

    @Override
    public void addQuestion(Question q) {
        this.getHibernateTemplate().save(q);
    }

    @Override
    public void delQuestion(final long questionId) {
        // Ids of 50000 or below return at once and nothing is deleted; only larger ids reach the
        // native deletes below.
        if (questionId <= 50000) {
            return;
        }
        // The deletes run as native SQL through one session, so Question or option objects already
        // loaded in that session are not refreshed or removed by them.
        getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session sess) throws HibernateException, SQLException {
                Query query = null;
                //删除规则表 St_Question
                query = sess.createSQLQuery("delete from st_question where questionId=?");
                query.setParameter(0, questionId, Hibernate.LONG);
                query.executeUpdate();
                //删除选项表
                query = sess.createSQLQuery("delete from tbl_selectOption where questionId is null");
                query.executeUpdate();
                // Options of the child questions (rows whose parentid equals the id) and of the
                // question itself go before the question rows, because the subquery finds the
                // children through tbl_question and would match nothing once they are deleted.
                query = sess.createSQLQuery("delete from tbl_selectOption where questionId in (select questionId from tbl_question where parentid=?) or questionId=?");
                query.setParameter(0, questionId, Hibernate.LONG);
                query.setParameter(1, questionId, Hibernate.LONG);
                query.executeUpdate();

                // Removes the question and its direct children in one statement; for id 60001 this
                // deletes row 60001 and every row whose parentId is 60001, one level deep only.
                query = sess.createSQLQuery("delete from tbl_question where parentId=? or questionId=?");
                query.setParameter(0, questionId, Hibernate.LONG);
                query.setParameter(1, questionId, Hibernate.LONG);
                query.executeUpdate();
                // The value is discarded by the caller above.
                return 1;
            }
        });
    }

    @Override
    public void delQuestion(Question question) {
        this.getHibernateTemplate().delete(question);
    }

    @Override
    public List<Question> findAllQuestion() {
        // An empty condition leaves only the active=true filter, so every active question is
        // returned.
        return findAllQuestion("");
    }

    @Override
    public void update(Question question) {
        // Same call as saveOrUpdate and saveQuestion: a transient question is inserted and a
        // detached one is updated by its id.
        this.getHibernateTemplate().saveOrUpdate(question);
    }

    @Override
    public void saveOrUpdate(Question question) {
        this.getHibernateTemplate().saveOrUpdate(question);
    }

    @Override
    public List<Question> findAllQuestion(String condition) {
        List<Question> lst = null;
        try {
            // Failures are printed and then rethrown unchanged, so callers still receive the
            // DataAccessException.
            lst = this.getHibernateTemplate().find("from Question q WHERE q.active=true " + condition);
        } catch (DataAccessException e) {
            e.printStackTrace();
            throw e;
        }
        return lst;
    }

    @Override
    public List<Question> findAllQuestionYHT(String condition) {
        List<Question> lst = null;
        try {
            // The inner join with distinct returns each question once even when it has several
            // options, and drops questions with no options; the condition may use the join alias
            // option and is not limited to active rows.
            lst = this.getHibernateTemplate().find("select distinct q from Question q inner join  q.options option WHERE 1=1 " + condition);
        } catch (DataAccessException e) {
            e.printStackTrace();
            throw e;
        }
        return lst;
    }

    @Override
    public List<Question> findAllExportQuestion(String condition) {
        // The query declares no alias and no active filter, so the condition must name properties
        // without an alias.
        return this.getHibernateTemplate().find(
                "from Question WHERE 1=1 " + condition);
    }

    @Override
    public int findCountExamQuestions(String condition) {

        // HQL count(*) comes back as a single Long in the list and is narrowed to int; only active
        // view rows are counted, unlike findCountExamViewQuestions.
        List lst = this.getHibernateTemplate()
                .find("select count(*) as count from QuestionView as q where q.active=true "
                        + condition);
        if (lst.size() > 0) {
            return ((Long) lst.get(0)).intValue();
        }

        return 0;
    }

    @Override
    public int findCountExamViewQuestions(String condition) {

        List lst = this.getHibernateTemplate()
                .find("select count(*) as count from QuestionView as q where 1=1 "
                        + condition);
        if (lst.size() > 0) {
            return ((Long) lst.get(0)).intValue();
        }

        return 0;
    }

    @Override
    public List<QuestionView> findExamQuestions(String condition) {
        return this.getHibernateTemplate().find(
                "from QuestionView q WHERE q.active=true " + condition);
    }

    @Override
    public List<QuestionView> findPageExamQuestions(String condition,
                                                    int pageNo, int pageSize) {

        Query query = this.getSession().createQuery("from QuestionView where active=true " + condition + "  order by refNo,subjectId,questionType desc");
        // Pages are 1-based: pageNo 3 with pageSize 20 skips 40 rows and returns up to 20. The
        // condition sits before the fixed order by, so it cannot add its own ordering.
        query.setFirstResult((pageNo - 1) * pageSize);
        query.setMaxResults(pageSize);
        return query.list();
    }

    @Override
    public List<QuestionView> findPageExamViewQuestions(String condition,
                                                        int pageNo, int pageSize) {
        // Counterpart over all view rows, active or not; the alias e is declared so the condition
        // can use it, and ordering starts with questionId instead of refNo.
        Query query = this.getSession().createQuery(" from QuestionView e where 1=1 "
                + condition
                + "  order by e.questionId,e.subjectId,e.questionType desc");

        query.setFirstResult((pageNo - 1) * pageSize);
        query.setMaxResults(pageSize);
        return query.list();
    }

    @Override
    public Question findQuestionById(String questionId) {

        // The string id is parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException; an inactive or missing question yields null.
        List lst = this.getHibernateTemplate().find(
                "from Question q where q.active=true and q.questionId = ? ",
                Long.valueOf(questionId));
        if (lst.size() > 0) {

            return (Question) lst.get(0);
        }
        return null;
    }

    @Override
    public Question getQuestion(long questionId) {

        // Loads by primary key with no active check and returns null when no row has that id.
        return (Question) this.getHibernateTemplate().get(Question.class,
                Long.valueOf(questionId));
    }

    @Override
    public void clear() {
        // Detaches every entity held by the current session and drops any changes not yet flushed.
        this.getSession().clear();
    }

    @Override
    public List<Question> findRandAllQuestioin(long subjectId) {

        // Returns all questions of the subject, active or not, in an order shuffled by rand(),
        // with no limit on the count.
        return this.getHibernateTemplate().find(
                "from Question as q where q.examSubject.subjectId = ? order by rand()",
                subjectId);
    }

    @Override
    public List<FillQuestion> findRandFillQuestioin(int count, long subjectId) {

        // Active fill questions of the subject in random order, cut to count rows by
        // findRandLimited; the three random finders below follow the same pattern for their
        // question types.
        return findRandLimited("from FillQuestion as f where f.active=true and f.examSubject.subjectId = ? order by rand()",
                        subjectId, count);
    }

    @Override
    public List<JudgeSelectQuestion> findRandJudgeQuestioin(int count,
                                                            long subjectId) {

        return findRandLimited("from JudgeSelectQuestion as f where f.active=true and f.examSubject.subjectId = ? order by rand()",
                        subjectId, count);
    }

    @Override
    public List<MultiSelectQuestion> findRandMultiSQuestioin(int count,
                                                             long subjectId) {

        return findRandLimited("from MultiSelectQuestion as f where f.active=true and f.examSubject.subjectId = ? order by rand()",
                        subjectId, count);
    }

    @Override
    public List<SingleSelectQuestion> findRandSingleSQuestioin(int count,
                                                               long subjectId) {

        return findRandLimited("from SingleSelectQuestion as f where f.active=true and f.examSubject.subjectId = ? order by rand()",
                        subjectId, count);
    }

    @Override
    public long maxQuestionId(String condition) {

        // Counts the questions matching the condition, of any active state, and returns that count
        // as a long; the condition follows "1=1" with no space, so it has to start with one.
        List lst = this.getHibernateTemplate().find(
                "select count(*) as count from Question as q where 1=1"
                        + condition);
        if (lst.size() > 0) {
            return ((Long) lst.get(0)).longValue();
        }

        return 0;
    }

    @Override
    public void saveQuestion(Question question) {
        this.getHibernateTemplate().saveOrUpdate(question);

    }

    @Override
    public int findCountQuestions(String condition) {

        List lst = this.getHibernateTemplate().find(
                "select count(*) as count from Question as q where q.active=true " + condition);
        if (lst.size() > 0) {
            return ((Long) lst.get(0)).intValue();
        }

        return 0;
    }

    @Override
    public List<FillQuestion> findFillQuestion(long subjectId) {

        return this
                .getHibernateTemplate()
                .find("from FillQuestion as f where f.active=true and f.examSubject.subjectId = ? ",
                        subjectId);
    }

    @Override
    public List<CaseAnalysisQuestion> findSumtsQuestion(long subjectId) {
        return this
                .getHibernateTemplate()
                .find("from CaseAnalysisQuestion as f where f.active=true and f.examSubject.subjectId = ? ",
                        subjectId);
    }

    @Override
    public List<CalcAnalysisQuestion> findcalcAnalysisQuestion(long subjectId) {
        return this
                .getHibernateTemplate()
                .find("from CalcAnalysisQuestion as f where f.active=true and f.examSubject.subjectId = ? ",
                        subjectId);
    }

    @Override
    public List<OperateQuestion> findOperateQuestion(long subjectId) {
        return this
                .getHibernateTemplate()
                .find("from OperateQuestion as f where f.active=true and f.examSubject.subjectId = ? ",
                        subjectId);
    }

    @Override
    public List<CaseAnalysisQuestion> findSumtsQuestion(long subjectId,
                                                        long difficultyId) {
        return this
                .getHibernateTemplate()
                .find("from CaseAnalysisQuestion as f where f.active=true and f.examSubject.subjectId = ? and f.difficulty.difficultyId=?",
                        subjectId, difficultyId);
    }

    @Override
    public List<CalcAnalysisQuestion> findcalcAnalysisQuestion(long subjectId,
                                                               long difficultyId) {
        return this
                .getHibernateTemplate()
                .find("from CalcAnalysisQuestion as f where f.active=true and f.examSubject.subjectId = ? and f.difficulty.difficultyId=?",
                        subjectId, difficultyId);
    }

    @Override
    public List<JudgeSelectQuestion> findJudgeQuestion(long subjectId) {
        // parentId is null keeps only top-level questions, leaving out those attached under a
        // parent; the fill, case, calculation and operation finders above apply no such filter.
        return this
                .getHibernateTemplate()
                .find("from JudgeSelectQuestion as f where f.active=true and f.examSubject.subjectId = ? and parentId is null",
                        subjectId);
    }

    @Override
    public List<MultiSelectQuestion> findMultiQuestion(long subjectId) {
        return this
                .getHibernateTemplate()
                .find("from MultiSelectQuestion as f where f.active=true and f.examSubject.subjectId = ? and parentId is null",
                        subjectId);
    }

    @Override
    public List<SingleSelectQuestion> findSingleQuestion(long subjectId) {
        return this
                .getHibernateTemplate()
                .find("from SingleSelectQuestion as f where f.active=true and f.examSubject.subjectId = ? and parentId is null",
                        subjectId);
    }

    @Override
    public List<JudgeSelectQuestion> findJudgeQuestion(long subjectId,
                                                       long difficultyId) {
        return this
                .getHibernateTemplate()
                .find("from JudgeSelectQuestion as f where f.active=true and f.examSubject.subjectId = ? and f.difficulty.difficultyId = ? and parentId is null",
                        subjectId, difficultyId);
    }

    @Override
    public List<MultiSelectQuestion> findMultiQuestion(long subjectId,
                                                       long difficultyId) {
        return this
                .getHibernateTemplate()
                .find("from MultiSelectQuestion as f where f.active=true and f.examSubject.subjectId = ? and f.difficulty.difficultyId = ? and parentId is null",
                        subjectId, difficultyId);
    }

    @Override
    public List<SingleSelectQuestion> findSingleQuestion(long subjectId,
                                                         long difficultyId) {
        return this
                .getHibernateTemplate()
                .find("from SingleSelectQuestion as f where f.active=true and f.examSubject.subjectId = ? and f.difficulty.difficultyId = ? and parentId is null",
                        subjectId, difficultyId);
    }

    @Override
    public boolean existSameNo(String condition) {

        // Delegates to findCountQuestions, so only active questions matching the condition count
        // as a match.
        if (findCountQuestions(condition) > 0) {

            return true;
        }

        return false;
    }

    @Override
    public Question findByPid(String pid) {

        // Matches questionPid regardless of active state and returns the first hit, or null when
        // none matches.
        List lst = this.getHibernateTemplate().find(
                "from Question q where q.questionPid = ? ", pid);
        if (lst.size() > 0) {

            return (Question) lst.get(0);
        }
        return null;
    }

    @Override
    public Question findMaxRefNoQuestion() {

        // Picks the question with the highest questionId through a max subquery, active or not;
        // null only when no question is stored.
        List lst = this
                .getHibernateTemplate()
                .find("from Question q where q.questionId = (select max(q2.questionId) from Question q2) ");
        if (lst.size() > 0) {
            return (Question) lst.get(0);
        }

        return null;
    }

    @Override
    public int findMaxRefNo() {
        // A native max() can come back as different numeric types depending on the driver, so the
        // result is read as Number.
        Number val = (Number) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session sess) throws HibernateException, SQLException {
                Query query = sess.createSQLQuery("select max(questionId) from tbl_question");
                List lst = query.list();
                // an empty table yields a single null row, which also falls back to the default
                if (lst != null && !lst.isEmpty() && lst.get(0) != null) {
                    return (Object) lst.get(0);
                } else {
                    // With no stored id the result is 15000.
                    return 15000;
                }

            }
        });
        // Narrowed to int, so an id beyond the int range would wrap.
        return val.intValue();
    }

    @Override
    public List<Question> findQuestionsByParentId(String parentId) {
        // parentId is parsed as a long, and only active children are returned.
        return this.getHibernateTemplate().find("from Question q where q.active=true and q.parentId = ? ", Long.valueOf(parentId));
    }

    @Override
    public List<SingleSelectQuestion> findAllSingleSelectQuestion(
            String condition) {

        return getHibernateTemplate().find("from SingleSelectQuestion q WHERE q.active=true " + condition);
    }

    @Override
    public List<MultiSelectQuestion> findAllMultiSelectQuestion(String condition) {

        return getHibernateTemplate().find("from MultiSelectQuestion q WHERE q.active=true " + condition);
    }

    @Override
    public List<JudgeSelectQuestion> findAllJudgeSelectQuestion(String condition) {

        return getHibernateTemplate().find("from JudgeSelectQuestion q WHERE q.active=true " + condition);
    }

    @Override
    public List<FillQuestion> findAllFillQuestion(String condition) {

        return getHibernateTemplate().find("from FillQuestion q WHERE q.active=true " + condition);
    }

    @Override
    public List<CaseAnalysisQuestion> findAllCaseAnalysisQuestion(String condition) {

        return getHibernateTemplate().find("from CaseAnalysisQuestion q WHERE q.active=true " + condition);
    }

    @Override
    public List<CalcAnalysisQuestion> findAllCalcAnalysisQuestion(String condition) {

        String hql = "from CalcAnalysisQuestion q WHERE q.active=true " + condition;

        return getHibernateTemplate().find(hql);
    }

    @Override
    public List<OperateQuestion> findAllOperateQuestion(String condition) {
        Object obj = null;
        String hql = "from OperateQuestion q WHERE q.active=true " + condition;

        return getHibernateTemplate().find(hql);
    }

    @Override
    public boolean hasRefNoQuest(final String refNo) {
        Boolean result = (Boolean) this.getHibernateTemplate().execute(new HibernateCallback<Boolean>() {
            @Override
            public Boolean doInHibernate(Session sess) throws HibernateException, SQLException {
                // Native SQL reads tbl_question directly, so rows of any active state count;
                // setMaxResults(1) stops after the first match, and true means the refNo is
                // already used.
                Query query = sess.createSQLQuery("select 1 from tbl_question where refNo=?");
                query.setParameter(0, refNo, Hibernate.STRING);
                query.setMaxResults(1);
                List list = query.list();
                if (list != null && list.size() > 0) {
                    return true;
                }
                return false;
            }
        });
        return result;
    }

    /**
     * Shared by the four random finders: binds subjectId to the single positional parameter of the
     * given HQL and caps the result at count rows.
     */
    private List findRandLimited(final String hql, final long subjectId, final int count) {
        return (List) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session sess) throws HibernateException, SQLException {
                Query query = sess.createQuery(hql);
                query.setParameter(0, subjectId);
                query.setMaxResults(count);
                return query.list();
            }
        });
    }
}
