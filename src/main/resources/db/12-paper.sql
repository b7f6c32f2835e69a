-- Papers: the system parameters of paper templates that a first start needs.
-- CHAPTER_COMBINATION_PAPER=Yes: a template names its chapters (hidChapterName ",12,15,"); ExamPaperConfigAction
-- saves changes to a template only in this mode.
INSERT INTO tbl_system_parameter (paramCode, paramType, paramValue, paramDesc, displayFlag)
VALUES ('CHAPTER_COMBINATION_PAPER', 'input', 'Yes', '组卷模板按章节组合', 'Yes');
