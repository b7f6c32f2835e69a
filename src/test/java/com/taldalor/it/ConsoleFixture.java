package com.taldalor.it;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Rows of one examinee for the console tests (C1-C5): a student, a two-question paper (a single
 * choice answered right, a judge answered wrong), the answer sheet, the subject's exam info and,
 * if asked, an open console row. All ids are the fixture's own number.
 */
final class ConsoleFixture {

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() / 1000 % 1000000L * 1000);

    /** Apart by 1000, so rows the webapp adds after a fixture's (next auto-increment ids) don't reach the next one. */
    final long id = SEQ.addAndGet(1000);

    final String cert = "C" + id;

    final long q1 = id * 10 + 1;

    final long q2 = id * 10 + 2;

    /** An examinee of subject 1 whose exam info has the given state; console: also an open t2_consoleInfo row. */
    ConsoleFixture(String state, boolean console) throws Exception {
        Db.update("insert into tbl_examStudent(studentId,certId,examCertId,studentName,roomNo,seatNo,loginIp) values (?,?,?,?,?,?,?)",
                id, "P" + id, cert, "N" + id, "R" + id, "01", "10.0.0.5");
        Db.update("insert into tbl_examPaper(paperId,examPaperName,subjectId,subjectName,paperGrade,paperMinute,usedCount,"
                + "blankOut,groupTempId,operUserId) values (?,?,1,'S1',10,60,1,'1',0,0)", id, "P" + id);
        Db.update("insert into tbl_examQuestion(difficultQuot,questionType,examQuestId,questionId,questionPoint,questionTitle,"
                + "refNo,subjectId,paperId) values (0,'singleSelect',?,?,5,'t1',?,1,?),(0,'judge',?,?,5,'t2',?,1,?)",
                q1, String.valueOf(q1), "R" + q1, id, q2, String.valueOf(q2), "R" + q2, id);
        Db.update("insert into tbl_examselectOption(optionId,examOptionOrder,isAnswer,optionContent,optionLetter,examQuestId) values "
                + "(?,1,1,'a','A',?),(?,2,0,'b','B',?),(?,1,1,'y','A',?),(?,2,0,'n','B',?)",
                q1 * 10 + 1, q1, q1 * 10 + 2, q1, q2 * 10 + 1, q2, q2 * 10 + 2, q2);
        Db.update("insert into tbl_examPaperAnswer(examineeId,examDuration,examGrade,paperGrade,studentId,subjectId,subjectName,"
                + "paperId,theoryGrade,operateGrade,examSettingId,vendor) values (?,60,0,10,?,1,'S1',?,0,0,0,'02')", id, id, id);
        Db.update("insert into tbl_studentexaminfo(studentExamInfoId,addCount,addMinute,consoleInfoId,examInfoStatus,examOrderNo,"
                + "examineeId,loginTime,startTime,studentId,subjectId,subjectName,submitTime) values "
                + "(?,0,0,?,?,1,?,now(),now(),?,1,'S1',date_add(now(),interval 1 hour))",
                id, console ? Long.valueOf(id) : null, state, id, id);
        Db.update("insert into tbl_examAnswer(examAnswerId,answerType,grade,marked,examineeId,examQuestId) values "
                + "(?,'singleSelect',5,0,?,?),(?,'judge',0,0,?,?)", q1, id, q1, q2, id, q2);
        Db.update("insert into tbl_answer(answerId,answerValue,examAnswerId,optionLetter) values (?,?,?,'A'),(?,?,?,'B')",
                q1, String.valueOf(q1 * 10 + 1), q1, q2, String.valueOf(q2 * 10 + 2), q2);
        if (console) {
            Db.update("insert into t2_consoleInfo(ID,beginTime,endTime,examCertId,examName,examSettingId,examState,ipLock,loginIp,"
                    + "manageState,roomNo,studentId,studentName,subjectSize,useDuration) values "
                    + "(?,now(),date_add(now(),interval 1 hour),?,?,0,'IngearAnswer',0,'10.0.0.5',0,?,?,?,1,0)",
                    id, cert, "E" + id, "R" + id, id, "N" + id);
        }
    }

    /** A record of tbl_studentexam_history for this examinee in the given room; returns its id. */
    long history(long subjectId, double grade, int minutes, String hisTime, String room) throws Exception {
        long hisId = SEQ.addAndGet(1000);
        Db.update("insert into tbl_studentexam_history(hisId,studentId,studentExamInfoId,paperId,examineeId,subjectId,hisGrade,hisTime,"
                + "subjectName,examCertId,studentName,roomNo,examSettingId,examSettingName,examState,useDuration,consoleInfoId) values "
                + "(?,?,?,?,?,?,?,?,'S1',?,?,?,0,?,'IngearRefer',?,0)",
                hisId, id, id, id, id, subjectId, grade, hisTime, cert, "N" + id, room, "E" + id, minutes);
        return hisId;
    }

    /** Waits up to 20 s until the query's first column equals the expected value. */
    static Object await(Object expected, String sql, Object... args) throws Exception {
        Object v = null;
        for (int i = 0; i < 100; i++) {
            v = Db.one(sql, args);
            if (expected.equals(v == null ? null : String.valueOf(v))) {
                break;
            }
            Thread.sleep(200);
        }
        return v == null ? null : String.valueOf(v);
    }
}
