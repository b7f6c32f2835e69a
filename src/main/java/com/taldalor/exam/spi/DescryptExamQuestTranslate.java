/*
 * Decrypts question text in place, creating a new DesEncrypter on each call: question titles and
 * option text (recursing through child questions), answer option content, and description text.
 * Its order value puts it first when MasterExamQuestTranslate sorts its delegates.
 */
package com.taldalor.exam.spi;

import com.taldalor.exam.ExamQuestTranslate;
import com.taldalor.exam.vo.PaperQuestAnswerOptionVO;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.PaperQuestDescVO;
import com.taldalor.exam.vo.PaperQuestOptionVO;
import com.taldalor.exam.vo.PaperQuestionVO;
import com.taldalor.util.DesEncrypter;

import java.util.List;

import org.springframework.core.Ordered;

public class DescryptExamQuestTranslate implements ExamQuestTranslate, Ordered {

    @Override
    public void translate(PaperQuestionVO vo) {
        DesEncrypter des = new DesEncrypter();
        // The title is decrypted before the children, and each child is handled by a recursive
        // call, so nested questions at any depth are decrypted.
        vo.setTitle(des.decrypt(vo.getTitle()));

        List<PaperQuestionVO> childs = vo.getChilds();
        if (childs != null && childs.size() > 0) {
            for (int i = 0, len = childs.size(); i < len; i++) {
                translate(childs.get(i));
            }
        }

        List<PaperQuestOptionVO> options = vo.getOptions();
        if (options != null && options.size() > 0) {
            for (int i = 0, len = options.size(); i < len; i++) {
                PaperQuestOptionVO option = options.get(i);
                option.setContentText(des.decrypt(option.getContentText()));
            }
        }
    }

    @Override
    public int getOrder() {
        // This is Integer.MIN_VALUE, the lowest order value, so OrderComparator sorts this
        // translator ahead of any with a higher order.
        return Ordered.HIGHEST_PRECEDENCE;
    }

    @Override
    public void translate(PaperQuestAnswerVO vo) {
        List<PaperQuestAnswerOptionVO> options = vo.getOptions();
        // Null or empty options return before a DesEncrypter is created.
        if (options == null || options.isEmpty()) {
            return;
        }
        DesEncrypter des = new DesEncrypter();
        for (int i = 0, len = options.size(); i < len; i++) {
            PaperQuestAnswerOptionVO option = options.get(i);
            option.setOptionContent(des.decrypt(option.getOptionContent()));
        }
    }

    @Override
    public void translate(List<PaperQuestDescVO> vos) {
        if (vos == null || vos.isEmpty()) {
            return;
        }
        DesEncrypter des = new DesEncrypter();
        for (int i = 0, len = vos.size(); i < len; i++) {
            PaperQuestDescVO vo = vos.get(i);
            vo.setDesc(des.decrypt(vo.getDesc()));
        }
    }
}
