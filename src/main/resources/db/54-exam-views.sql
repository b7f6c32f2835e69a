-- Subjects of the exams open now (ExamCurrSubjectView): one row per exam setting and subject, keyed
-- "<setting id>_<subject id>"; t2_examSetting.subjectIds lists the subjects as "3;7;".
create or replace view v_ExamCurrSubject as
select concat(e.ID, '_', s.subjectId) as subjectPid, s.subjectId, s.subjectName, e.ID as examTypeId
from t2_examSetting e
join tbl_examSubject s on concat(';', e.subjectIds) like concat('%;', s.subjectId, ';%')
where e.beginDate <= now() and e.endDate >= now();
