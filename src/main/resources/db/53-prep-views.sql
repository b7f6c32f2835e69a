-- Examinees (ExamUserInfoView): one row per subject of a student, with the answer sheet's grades.
-- The current subject is the student's first subject being answered; the submitted subject and
-- the pass flag use the codes of SysConstants (SUBMIT_KJJC_SUBJECT for subject 1, SUBMIT_CJFG_SUBJECT
-- for subject 2) and 60 as the pass grade.
create or replace view v_ExamUserInfo as
select i.studentExamInfoId, s.studentId, s.studentName, s.studentSex, s.certId, s.examCertId,
       s.roomNo, s.seatNo, s.loginIp, s.loginTime, s.createDB,
       i.subjectId, i.subjectName, i.examInfoStatus, i.examInfoStatus as examState,
       (select c.subjectId from tbl_studentexaminfo c where c.studentId = i.studentId
          and c.examInfoStatus = 'IngearAnswer' order by c.examOrderNo limit 1) as currentSubjectId,
       (select c.subjectName from tbl_studentexaminfo c where c.studentId = i.studentId
          and c.examInfoStatus = 'IngearAnswer' order by c.examOrderNo limit 1) as currentSubjectName,
       (select cast(count(*) as char) from tbl_studentexaminfo c where c.studentId = i.studentId) as examSubjectCount,
       case when i.submitTime is null then null when i.subjectId = 1 then 'SUBMIT_KJJC_SUBJECT'
            when i.subjectId = 2 then 'SUBMIT_CJFG_SUBJECT' end as submitSubject,
       case when p.examGrade is null then null when p.examGrade >= 60 then 'Yes' else 'No' end as gradePassed,
       p.examSettingId as examId, date(i.startTime) as examDate, date_format(i.startTime, '%H:%i') as examTime,
       p.examGrade, p.theoryGrade, p.operateGrade
from tbl_studentexaminfo i
join tbl_examStudent s on s.studentId = i.studentId
left join tbl_examPaperAnswer p on p.examineeId = i.examineeId;
