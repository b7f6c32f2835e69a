-- Question bank views (QuestionView)
create or replace view v_Question as
    select questionId, questionType, questionTitle, subjectId, sectionId, difficultyId, operDate, isActive, refNo
    from tbl_question;
