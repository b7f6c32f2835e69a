package com.taldalor.it;

import com.taldalor.util.DesEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import signdata.SignDataServer;

/** Rows and outside systems of the R tests: the central server is this webapp itself (RMI on its remoteInterfacePort). */
final class CentralFixture {

    /** A number of this run, for names no other run uses. */
    static final long RUN = System.currentTimeMillis() % 100000000L;

    private CentralFixture() {
    }

    /** The RMI port of the webapp: -DremoteInterfacePort, else client.properties. */
    static int port() throws Exception {
        String p = System.getProperty("remoteInterfacePort");
        if (p == null) {
            Properties c = new Properties();
            FileInputStream in = new FileInputStream("src/main/webapp/client.properties");
            c.load(in);
            in.close();
            p = c.getProperty("remoteInterfacePort");
        }
        return Integer.parseInt(p.trim());
    }

    /** The SignDataRemote stand-in holding these CSV records, bound in the webapp's RMI registry. */
    static SignDataServer signData(String... records) throws Exception {
        File csv = File.createTempFile("signdata", ".csv");
        csv.deleteOnExit();
        Files.write(csv.toPath(), Arrays.asList(records), StandardCharsets.UTF_8);
        return SignDataServer.start(port(), csv);
    }

    /** A single-choice question of subject 1 with one option and the given change state; returns its id. */
    static long question(String refNo, String state) throws Exception {
        Db.update("insert into tbl_section(sectionName,sectionType,subjectId) values (?,'1',1)", refNo);
        Object section = Db.one("select max(sectionId) from tbl_section where sectionName=?", refNo);
        Db.update("insert into tbl_question(questionType,isActive,creator,difficultyId,operDate,questionTitle,refNo,sectionId,"
                + "section,subjectId,subjectName,userId,state) values ('singleSelect',1,'admin',1,now(),'t',?,?,?,1,'S1',1,?)",
                refNo, section, refNo, state);
        long id = Db.count("select questionId from tbl_question where refNo=?", refNo);
        Db.update("insert into tbl_selectOption(isAnswer,optionContent,optionLetter,optionType,questionId) values (1,'a','A','singleSelect',?)", id);
        return id;
    }

    /** A paper of subject 1 changed now, unused, with one question and option; its grade names it. */
    static void paper(double grade) throws Exception {
        Db.update("insert into tbl_examPaper(examPaperName,subjectId,subjectName,paperGrade,paperMinute,usedCount,blankOut,groupTempId,"
                + "operUserId,operTime,endDate) values ('R3',1,'S1',?,60,0,'1',0,1,now(),'2099-12-31')", grade);
        Object paper = Db.one("select max(paperId) from tbl_examPaper where paperGrade=?", grade);
        Db.update("insert into tbl_examQuestion(questionType,difficultQuot,questionId,questionPoint,questionTitle,refNo,subjectId,paperId)"
                + " values ('singleSelect',1,'1',2,'t','R3',1,?)", paper);
        Db.update("insert into tbl_examselectOption(examOptionOrder,isAnswer,optionContent,optionLetter,optionType,examQuestId) "
                + "select 1,1,'a','A','singleSelect',max(examQuestId) from tbl_examQuestion where paperId=?", paper);
    }

    /** A user of the central server that exam nodes log in with (userPosition 2). */
    static void outerUser(String loginId, String password) throws Exception {
        Db.update("insert into tbl_sysUser(loginId,userName,password,userState,userPosition,level) values (?,?,?,'UnLocked','2',2)",
                loginId, loginId, new DesEncrypter().encrypt(password));
    }

    /** An examinee with an exam info of the subject; returns the student id. */
    static long student(String examCertId, String certId, long subjectId) throws Exception {
        Db.update("insert into tbl_examStudent(certId,examCertId,studentName,studentSex,roomNo,seatNo) values (?,?,?,'M','1','1')",
                certId, examCertId, "N" + examCertId);
        long id = Db.count("select studentId from tbl_examStudent where examCertId=?", examCertId);
        Db.update("insert into tbl_studentexaminfo(addCount,addMinute,examInfoStatus,examOrderNo,studentId,subjectId,subjectName) "
                + "values (0,0,'UnLogin',1,?,?,'S')", id, subjectId);
        return id;
    }
}
