/*
 * Service contract for linking accounts on the 369 platform (RegUser) to local system users and
 * local students. Implementations record those links, look them up from either side, store lists
 * of students, teachers, questions and exams fetched by sync, create local records straight from a
 * RegUser, unlink a student and list the questions of an exam.
 */
package com.taldalor.teach.acc369.service;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.teach.acc369.rep.AccExam;
import com.taldalor.teach.acc369.rep.AccQuestion;
import com.taldalor.teach.acc369.rep.AccStudent;
import com.taldalor.teach.acc369.rep.AccTeacher;
import com.taldalor.teach.acc369.rep.RegUser;
import com.taldalor.teach.acc369.vo.AccExamQuestionVO;
import com.taldalor.teach.acc369.vo.StudentAcc369VO;
import com.taldalor.teach.acc369.vo.SysUserAcc369VO;

import java.util.List;

public interface Acc369Service {

    /**
     * 绑定平台系统用户
     *
     * @param accUser
     * @param sysUserId
     */
    void bindSysUser(RegUser accUser, long sysUserId);

    /**
     * 绑定本地学生
     *
     * @param accUser
     * @param studentId
     */
    void bindStudent(RegUser accUser, long studentId);

    /**
     * Looks a link up from the 369 account id; findByUserId is the same lookup from the local user
     * id.
     */
    SysUserAcc369VO findByAccId(long accId);

    SysUserAcc369VO findByUserId(long userId);

    /**
     * Student-side counterparts of the two user lookups above.
     */
    StudentAcc369VO findStuByAccId(long accId);

    StudentAcc369VO findStuByStudentId(long studentId);

    /**
     * Each save method takes one fetched batch of the named type.
     */
    void save(List<AccStudent> accStudents);

    void saveTeacher(List<AccTeacher> accTeachers);

    void saveQuestion(List<AccQuestion> accQuestions);

    void saveExam(List<AccExam> accExams);

    SysUserAcc369VO autoInsertUser(RegUser accUser);

    StudentAcc369VO autoInsertStudent(RegUser accUser);

    void unbind369(Student student);

    List<AccExamQuestionVO> findAccExamQuestion(long id);

}
