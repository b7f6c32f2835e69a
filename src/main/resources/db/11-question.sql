-- Question bank: the rows a first start needs.
-- difficulty levels: the ids equal the codes of com.taldalor.exam.Difficulty (1..3)
insert into tbl_question_difficulty (difficultyId, difficultyLevel, difficultyName) values
        (1, '1', '简单'), (2, '2', '中等'), (3, '3', '难');

-- the two subjects that the TXT question import names by id (QuestionServiceImp.importSplitQuestionTxt)
insert into tbl_examSubject (subjectId, subjectName, subjectNum) values
        (1, '会计基础', '1'), (2, '财经法规与会计职业道德', '2');
