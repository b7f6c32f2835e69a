-- Papers: the system parameters of paper templates that a first start needs.
-- CHAPTER_COMBINATION_PAPER=Yes: a template names its chapters (hidChapterName ",12,15,"), and ExamPaperConfigAction
-- refuses one without chapters.
INSERT INTO tbl_system_parameter (paramCode, paramType, paramValue, paramDesc, displayFlag)
VALUES ('CHAPTER_COMBINATION_PAPER', 'input', 'Yes', '组卷模板按章节组合', 'Yes');

-- the default template of each seeded subject (ExamPaperConfigAction.getDefaultTemplate): the entity's own defaults,
-- one section, difficulty weights 3, 2, 1, no question type
INSERT INTO tbl_papergrouptemplatedefault (subjectId, paperGrade, paperMinute, sectionRepeat, sectionGradeFrom, sectionGradeTo,
        difficultyGrade, difficultyGrade2, difficultyGrade3, questionCount, singleSelectNum, singleSelectGrade, multiSelectNum,
        multiSelectGrade, judgeNum, judgeGrade, caseAnalysisNum, caseAnalysisGrade, calcAnalysisNum, calcAnalysisGrade)
VALUES (1, 0, 0, 1, 0, 0, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
       (2, 0, 0, 1, 0, 0, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
