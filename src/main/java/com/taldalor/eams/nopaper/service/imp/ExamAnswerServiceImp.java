/*
 * Stores, loads and updates exam answers and the answer records attached to each one, all through
 * the repositories. The find variants with an init flag touch each answer's lazy option collection
 * so it is loaded before return. saveOption merges one submitted record into an answer's list
 * according to question type: select and judge types keep one record, fill-in types keep one
 * record per option id, and case-analysis types match by record id. The marked flag is set either
 * by loading and updating the entity or by a direct update by id.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.location.CommonRepository;
import com.taldalor.eams.nopaper.model.location.ExamAnswerRepository;
import com.taldalor.eams.nopaper.service.ExamAnswerService;
import com.taldalor.exam.Updater;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExamAnswerServiceImp implements ExamAnswerService {
	@Autowired
	private ExamAnswerRepository examAnswerRepository;
	@Autowired
	private CommonRepository commonRepository;

	@Override
	public void add(ExamAnswer examAnswer) {
		examAnswerRepository.addExamAnswer(examAnswer);
	}

	@Override
	public void delete(ExamAnswer examAnswer) {
		examAnswerRepository.deleteExamAnswer(examAnswer);
	}

	@Override
	public void deleteAllExamAnswer(List<ExamAnswer> examAnswers) {
		examAnswerRepository.deleteAllExamAnswer(examAnswers);
	}

	@Override
	public List<ExamAnswer> findAll(String clause) {
		return examAnswerRepository.findAll(clause);
	}

	@Override
	public List<ExamAnswer> findAll(String clause, boolean initOption) {
		// The clause is passed on unchanged. Without initOption, or on an empty result, the
		// options are left unloaded.
		List<ExamAnswer> answer = examAnswerRepository.findAll(clause);

		// Calling iterator() loads each answer's lazy options before the list is returned.
		if (answer.size() > 0 && initOption) {
			for (int i = 0; i < answer.size(); i++) {
				answer.get(i).getOptions().iterator();
			}
			return answer;
		}

		return answer;
	}

	@Override
	public ExamAnswer findById(long id) {
		return examAnswerRepository.findById(id);
	}

	@Override
	public void markAnswer(String examAnswerId, boolean marked) {
		// examAnswerId must parse as a long.
		ExamAnswer examAnswer = examAnswerRepository.findById(Long.parseLong(examAnswerId));
		examAnswer.setMarked(marked);
		examAnswerRepository.updateExamAnswer(examAnswer);
	}

	@Override
	public void update(ExamAnswer examAnswer) {
		examAnswerRepository.updateExamAnswer(examAnswer);
	}

	@Override
	public ExamAnswer findById(long examAnswerId, boolean initOption) {
		ExamAnswer answer = examAnswerRepository.findById(examAnswerId);
		if (answer != null && initOption) {
			// A missing answer comes back as null, and nothing is touched.
			answer.getOptions().iterator();
		}
		return answer;
	}

	@Override
	public void saveOption(Answer answerRecord) {
		// The answer with this id must exist, because its option list is read at once. Question
		// types other than the four handled below change nothing and save nothing.
		ExamAnswer answer = examAnswerRepository.findById(answerRecord.getExamAnswerId());
		// --------------------初始化考生答案数据
		String examQuestionType = answerRecord.getOptionType();
		// 原始答案列表
		List<Answer> oldAnswerList = answer.getOptions();// 考生答案记录
		// 选择题和判断题
		if (QuestionType.singleSelect.equals(examQuestionType) || QuestionType.judge.equals(examQuestionType)
				|| QuestionType.multiSelect.equals(examQuestionType)) {
			Answer newAnswer = null;
			// Select and judge questions reuse the first existing record when there is one, so the
			// new selection overwrites that record's values.
			if (oldAnswerList.size() > 0) {
				newAnswer = oldAnswerList.get(0);
			} else {
				newAnswer = new Answer();
			}
			newAnswer.setAnswerValue(answerRecord.getAnswerValue());
			newAnswer.setOptionType(examQuestionType);
			newAnswer.setOptionLetter(answerRecord.getOptionLetter());
			// Only a new record is added, so the list keeps a single entry. A multi-select choice
			// arrives as one comma-separated value such as "12,15", which is the form
			// includeCorrectAnswer splits.
			if (oldAnswerList.isEmpty()) {
				oldAnswerList.add(newAnswer);
			}
			// setOptions receives the same list, now holding any new record, so the update writes
			// it.
			answer.setOptions(oldAnswerList);
			examAnswerRepository.updateExamAnswer(answer);
		} else if (QuestionType.fill.equals(examQuestionType)) {
			// 填空题
			Answer newAnswer = null;
			// 是否有老记录
			boolean hasOldRecord = false;
			// Each blank is identified by its option id in answerValue. Resubmitting blank 15
			// therefore overwrites the text stored for 15, and the other blanks keep theirs.
			for (int i = 0; i < oldAnswerList.size(); i++) {
				Answer oldAnswer = oldAnswerList.get(i);
				// 如果存在老的答案，则覆盖之
				if (oldAnswer.getAnswerValue().equals(answerRecord.getAnswerValue())) {
					newAnswer = oldAnswer;
					hasOldRecord = true;
					break;
				}
			}
			if (!hasOldRecord) {
				newAnswer = new Answer();
			}

			newAnswer.setAnswerValue(answerRecord.getAnswerValue());
			newAnswer.setExamAnswerId(answerRecord.getExamAnswerId());
			newAnswer.setOptionType(answerRecord.getOptionType());
			// The typed text goes into optionLetter, which is the field isCorrectContentAnswer
			// reads when grading.
			newAnswer.setOptionLetter(answerRecord.getOptionValue());

			if (!hasOldRecord) {
				oldAnswerList.add(newAnswer);
			}
			answer.setOptions(oldAnswerList);
			examAnswerRepository.updateExamAnswer(answer);

		} else if (QuestionType.caseAnalysis.equals(examQuestionType)) {
			// 案例分析题
			Answer newAnswer = null;
			// 是否有老记录
			boolean hasOldRecord = false;
			for (int i = 0; i < oldAnswerList.size(); i++) {
				Answer oldAnswer = oldAnswerList.get(i);
				// A submitted record without an answerId matches the first existing record and
				// overwrites it. A new record is added only when the list is empty or no existing
				// answerId equals the given one.
				if (answerRecord.getAnswerId() == null || Objects.equals(oldAnswer.getAnswerId(), answerRecord.getAnswerId())) {
					newAnswer = oldAnswer;
					hasOldRecord = true;
					break;
				}
			}
			if (!hasOldRecord) {
				newAnswer = new Answer();
			}

			newAnswer.setAnswerValue(answerRecord.getAnswerValue());
			newAnswer.setExamAnswerId(answerRecord.getExamAnswerId());
			newAnswer.setOptionType(answerRecord.getOptionType());
			// As with fill-in answers, the typed text is stored in optionLetter.
			newAnswer.setOptionLetter(answerRecord.getOptionValue());

			if (!hasOldRecord) {
				oldAnswerList.add(newAnswer);
			}
			answer.setOptions(oldAnswerList);
			examAnswerRepository.updateExamAnswer(answer);
		}
	}

	@Override
	public List<Answer> findAllOptions(String clause) {
		return examAnswerRepository.findAllOptions(clause);
	}

	@Override
	public void deleteAllAnswer(List<Answer> answers) {
		examAnswerRepository.deleteAllAnswer(answers);
	}

	@Override
	public List<Object[]> findAllBySql(String sql) {
		// The SQL text is passed to the repository unchanged, and its rows are returned as they
		// come.
		return commonRepository.findExamAnswers(sql);
	}

	@Override
	public List<Object[]> findAnswersBySql(String sql) {
		return commonRepository.findAnswers(sql);
	}

	@Override
	public void updateExamAnswerStatus(Long examAnswerId, boolean isMarked) {
		// Sets the marked flag with a direct update by id, without loading the entity, unlike
		// markAnswer.
		Updater updater = Updater.get(ExamAnswer.class.getName());
		updater.update("marked", isMarked);
		updater.where("examAnswerId", examAnswerId);
		examAnswerRepository.update(updater);

	}

	@Override
	public Answer addAnswer(Answer answer) {
		return examAnswerRepository.addAnswer(answer);

	}

}
