-- Paper views: the paper list (ExamPaperView) and the questions of papers with their bank question (ExamQuestionView)
create or replace view v_ExamPaper as
    select paperId, paperGrade, operUserName, operTime, subjectId, subjectName, groupTempName, groupTempId,
           paperMinute, usedCount, endDate, blankOut, isRefinePaper, examPaperName
    from tbl_examPaper;

create or replace view v_ExamQuestion as
    select e.examQuestId, e.questionId, e.questionType, e.subjectId, e.section, e.difficultQuot, q.difficultyId,
           e.refNo, e.questionTitle, q.questionTitle as titleQ
    from tbl_examQuestion e left join tbl_question q on q.questionId = e.questionId;
