/*
 * Manages question-bank versions: it stores and queries version records, builds a new version by
 * taking a snapshot of questions, and exports chosen versions as one XML package file.
 * createNewVersion reads the exportable questions and copies each one, with its options, into a
 * VersionQuestion. It then resets the source question's state to normal, saves it, and finally
 * stores the version. generateQuestionPackage merges the questions of several versions, keeping
 * one copy per questionPid, and hands the result to exportQuestions, which builds the XML through
 * builderVersion and writes it under the given directory. Both flows report progress for one barId
 * through BarProcess: packaging sets 5, then 20, and builderVersion then overwrites it with values
 * scaled to 80.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.db.DbUtil;
import com.taldalor.eams.SysConstants;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.location.QuestionDifficultyRepository;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.model.location.VersionRepository;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.model.version.VersionManager;
import com.taldalor.eams.nopaper.model.version.VersionQuestion;
import com.taldalor.eams.nopaper.model.version.VersionQuestionOption;
import com.taldalor.eams.nopaper.service.VersionManagerService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.model.location.UserRepository;
import com.taldalor.util.CollectionRandomUtil;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.export.XMLExportor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Spring bean whose four repositories are filled in by field injection; every query method below
 * builds raw SQL fragments as strings and passes them to these repositories.
 */
@Service
public class VersionManagerServiceImp implements VersionManagerService {
    /**
     * Stores, loads and queries VersionManager records; its findAll receives the where and order
     * fragments built in this class.
     */
    @Autowired
    private VersionRepository versionRepository;
    @Autowired
    private QuestionRepository questionRepository;
    /**
     * Resolves a question's numeric difficulty into the difficulty object attached to each packed
     * VersionQuestion.
     */
    @Autowired
    private QuestionDifficultyRepository questionDifficultyRepository;
    /**
     * Looks up the user recorded on each question so the packed copy carries its operator.
     */
    @Autowired
    private UserRepository userRepository;


    public void add(VersionManager versionManager) {
        versionRepository.add(versionManager);
    }

    public void delete(final VersionManager versionManager) {
        versionRepository.delete(versionManager);
    }

    /**
     * Each filter is added only when the example object sets it. With neither set, as
     * createNewVersion passes, every version is returned, newest first.
     */
    public List<VersionManager> findAll(final VersionManager versionManager) {
        String where = "";

        // A versionId of 0 means no id filter.
        if(versionManager.getVersionId()!=0){
            where += " and versionId = "+ DbUtil.fieldValue(versionManager.getVersionId());
        }

        // A blank name means no name filter; otherwise the name matches anywhere in versionName.
        if(!StringUtil.isNullOrBlank(versionManager.getVersionName())){
            where += " and versionName like "+DbUtil.fieldValue("%" + versionManager.getVersionName() + "%");
        }

        where += "order by versionId Desc";
        return versionRepository.findAll(where);

    }

    public VersionManager findById(long versoinManagerId) {
        return versionRepository.findById(versoinManagerId);
    }

    public void update(VersionManager versionManager) {
        versionRepository.update(versionManager);
    }


    /**
     * Reports whether a version with the given numeric id can be loaded through findById.
     */
    public boolean hasExist(String versionIdStr) {
        // Throws NumberFormatException for null or non-numeric input.
        long versionId = Long.parseLong(versionIdStr);
        if (findById(versionId) != null) return true;
        return false;
    }

    /**
     * Unlike the other findAll, this one ignores versionId and returns versions oldest first.
     */
    public List<VersionManager> findAll(VersionManager versionManager,boolean loadQuestion) {
        String where = "";

        if(!StringUtil.isNullOrBlank(versionManager.getVersionName())){
            where += " and versionName like "+DbUtil.fieldValue("%" + versionManager.getVersionName() + "%");
        }

        where += " order by versionId";
        // Sorted by versionId ascending, oldest version first.
        List<VersionManager> vm = versionRepository.findAll(where);

        // With loadQuestion false, the question collections are returned as the repository left
        // them.
        if(loadQuestion){
            //访问题目集合，使其被加载
            for(int i=0;i<vm.size();i++){
                // The iterator is discarded. The call is there only so each version's question
                // collection is loaded before the list is returned.
                vm.get(i).getQuestions().iterator();
            }
        }
        return vm;
    }

    /**
     * A version with no earlier versions packs every exported question. Later versions pack only
     * questions whose state is add, update or delete. If any step throws, add() is never reached
     * and no version is stored.
     */
    public void createNewVersion(VersionManager versionManager) throws Exception {
        //判断是否为第一个版本
        List questionVersionList = findAll(new VersionManager());
        // Only an empty, non-null result marks the first version; a null list is treated as a
        // later version, so the state filter applies.
        boolean isFirstVersion=false;
        if(questionVersionList!=null && questionVersionList.size()==0)
            isFirstVersion=true;


        // Collects the VersionQuestion copies that become the new version's question list.
        List qpackList = new ArrayList();
        String barId=versionManager.getBarId();


        //如果是第一个版本，则将所有的题目打包，否则打包状态不为‘已打包’的题目
        String where="";
        // Later versions only pick up questions marked add, update or delete, which are the
        // questions changed since they were last packed.
        if(!isFirstVersion)
            where = " and state in ("+ DbUtil.fieldValue("add") + "," +DbUtil.fieldValue("update") + ","+DbUtil.fieldValue("delete") + ")";

        // The repository decides which questions count as exportable; the state filter, if any, is
        // added to its query.
        List questionList = questionRepository.findAllExportQuestion(where);
        int cnt = questionList.size();

        for(int i = 0; i < cnt; i++){
            Question question = (Question) questionList.get(i);
            VersionQuestion versionQuestion = new VersionQuestion(question);
            //版本同步用的全局标识，题目尚无时取题目ID，随题目一起保存
            if(StringUtil.isNullOrBlank(question.getQuestionPid()))
                question.setQuestionPid(String.valueOf(question.getQuestionId()));
            // The pid is set on the question before being copied, so the packed copy and the saved
            // question share it. For example, questionId 57 with a blank pid gets pid "57" on
            // both.
            versionQuestion.setQuestionPid(question.getQuestionPid());
            // The packed copy keeps the pending state (add, update or delete), while the source
            // question is reset to normal and saved below. The next version then skips it unless
            // it is edited again.
            versionQuestion.setState(question.getState());
            question.setState(SysConstants.OPERATE_NORMAL);
            // Subject and section are copied only for positive ids; otherwise they stay unset on
            // the copy, and builderVersion later reads the section without a null check.
            if(question.getSubjectId() > 0)
                versionQuestion.setExamSubject(question.getExamSubject());
            if(question.getSectionId() > 0)
                versionQuestion.setSection(question.getSection());
            // Difficulty is looked up by the string form of the question's numeric difficulty.
            versionQuestion.setDifficulty(questionDifficultyRepository.findById(String.valueOf(question.getDifficulty())));
            versionQuestion.setOper(userRepository.findUserById(question.getUserId()));
            List options = new ArrayList();
            List selectOptions = question.getOptions();
            // Each SelectOption is wrapped in a VersionQuestionOption, so the version holds its
            // own option copies.
            for(int j = 0; j < selectOptions.size(); j++){
                SelectOption selectOption = (SelectOption)selectOptions.get(j);
                VersionQuestionOption vqo = new VersionQuestionOption(selectOption);
                options.add(vqo);
            }
            versionQuestion.setOptions(options);
            qpackList.add(versionQuestion);

            // Each question is saved as soon as it is packed, before the version itself is stored
            // at the end.
            questionRepository.saveQuestion(question);

            //设置当前的进度值
            BarProcess.setProgress(barId, (int) Math.round((double) (i + 1) / cnt * 100));
        }
        // The packed list is attached only after the loop, and add stores version and questions
        // together.
        versionManager.setQuestions(qpackList);
        add(versionManager);
    }


    /**
     * Returns true at the first line containing str as a substring. Returns false for a null list,
     * a blank str, or no match.
     */
    public boolean lineContainStr(List<String> lineList, String str)  throws Exception{
        boolean exist = false;
        if(lineList != null && !StringUtil.isNullOrBlank(str)){
            for(int i = 0; i < lineList.size(); i++){
                if(lineList.get(i).indexOf(str) >= 0){
                    return true;
                }
            }
        }
        return exist;
    }

    /**
     * Merges the questions of the given version ids into one VersionManager, writes it as an XML
     * package file under questionPackageDir, and returns it with the file path set.
     */
    public VersionManager generateQuestionPackage(String[] versionIDs,String questionPackageDir,String barId) throws Exception {
        //返回的打包题库的对象
        VersionManager VersionManager = new VersionManager();

        //拼接SQL
        String versionIds = "";
        // Joins the ids with commas for an IN clause; for example, {"3","7"} becomes "3,7".
        for(int i = 0; i < versionIDs.length; i++){
            if(i == 0){
                versionIds = versionIDs[i];
            }
            else {
                versionIds += "," + versionIDs[i];
            }
        }

        //IDs为空，则返回一个空的VersionManager
        if(StringUtil.isNullOrBlank(versionIds)) return VersionManager;

        //版本号必须为数字，防止SQL注入
        for(int i = 0; i < versionIDs.length; i++){
            // Each id must parse as a long, or NumberFormatException stops the method before any
            // progress is set or query run. The parsed value is discarded; the joined string is
            // what enters the query.
            Long.parseLong(versionIDs[i].trim());
        }

        VersionManager.setBarId(barId);
        //设置当前进度初值
        BarProcess.setProgress(barId, 5);

        // Keyed by questionPid, so each question appears at most once in the package.
        Hashtable idHash = new Hashtable();
        List questionList = new ArrayList();

        // Descending order puts the highest versionId first. That row supplies the package header
        // and wins the duplicate check below.
        List versionList = versionRepository.findAll(
                " and " +
                        "versionId in (" + versionIds + ") " +
                        "order by versionId desc",true);

        for(int i = 0; i < versionList.size(); i++){
            VersionManager tmpVersion = (VersionManager) versionList.get(i);
            // The header is taken only from the first, highest-id version; the versions merged in
            // below add questions alone.
            if(i == 0){
                VersionManager.setOperator(tmpVersion.getOperator());
                VersionManager.setVersionDate(tmpVersion.getVersionDate());
                VersionManager.setVersionId(tmpVersion.getVersionId());
                VersionManager.setVersionName(tmpVersion.getVersionName());
            }
            List tmpQuestionList = tmpVersion.getQuestions();
            int cnt = tmpQuestionList.size();

            for(int j = 0; j < cnt; j++){

                VersionQuestion vq = ((VersionQuestion) tmpQuestionList.get(j));
                // Versions arrive newest first, so the first copy of a questionPid kept here is
                // the newest one, and older copies are dropped. Hashtable throws
                // NullPointerException on a null key, so every question needs a questionPid.
                if(!idHash.containsKey(vq.getQuestionPid())){
                    questionList.add(vq);
                    idHash.put(vq.getQuestionPid(),vq.getQuestionPid());
                }
            }
        }
        // With ids that match no version, the package has no questions and an unset header, but a
        // file is still exported.
        VersionManager.setQuestions(questionList);
        BarProcess.setProgress(barId, 20);
        // The stored file name is the full path returned by exportQuestions, directory included.
        VersionManager.setFileName(exportQuestions(questionPackageDir, VersionManager));
        return VersionManager;
    }

    /**
     * Writes the version XML to questionPackageDir plus a name built from the version id and the
     * current time. For example, version 12 at 09:05:03.120 gives "/Question_12_090503120.dbf".
     */
    private String exportQuestions(final String questionPackageDir, final VersionManager VersionManager) throws Exception{
        //导出题库版本的函数，由generateQuestionPackage调用
        String timeStr = DateUtil.getCurrDateStr("HHmmssSSS");
        //题库版本号+'_'+ 系统当前的时间：HHmmssSSS
        String fileName = "/" + "Question_" + VersionManager.getVersionId() + "_" + timeStr + ".dbf";
        String filePath = questionPackageDir + fileName;
        Document doc = builderVersion(VersionManager);    //生成版本xml
        try{
            if(doc != null)
                XMLExportor.writeXML(filePath, doc);        //导出版本xml
        }
        finally{
            // Clears only the local reference; the document itself is not used after writing.
            doc = null;
        }


        // The path is returned even when doc is null and nothing was written.
        return filePath;
    }

    /**
     * Builds ROOT > version(versionId) > operator, versionDate, versionName, then one Question
     * element per question, each holding its option elements.
     */
    private Document builderVersion(VersionManager VersionManager) throws Exception {
        //生成一个只含第一层的版本XML，并且把这个版本里面包含的题目也生成XML，附加到版本下面
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        //生成xml文档的第一层(ROOT)
        Element root = doc.createElement("ROOT");
        //把根节点挂到doc文档上面
        doc.appendChild(root);
        //生成xml文档的版本层(Version)
        Element version = doc.createElement("version");
        //设置版本信息层的属性为版本号
        version.setAttribute("versionId", String.valueOf(VersionManager.getVersionId()));

        //生成层下的操作者
        Element operator = doc.createElement("operator");
        operator.appendChild(doc.createTextNode(VersionManager.getOperator()));
        version.appendChild(operator);
        //生成层下的版本日期
        Element VersionDate = doc.createElement("versionDate");
        VersionDate.appendChild(doc.createTextNode(VersionManager.getVersionDate()));
        version.appendChild(VersionDate);
        //生成层下的版本名称
        Element versionName = doc.createElement("versionName");
        versionName.appendChild(doc.createTextNode(VersionManager.getVersionName()));
        version.appendChild(versionName);



        // The same list object that generateQuestionPackage attached to the VersionManager it
        // returns.
        List qlist = VersionManager.getQuestions();

        //把该版本下的所有题随机排序
        CollectionRandomUtil.randomList(qlist);
        //通过遍历查询出该版本下的所有题目
        for(int i = 0; i < qlist.size(); i++){
            VersionQuestion q = (VersionQuestion) qlist.get(i);
            //把每一个题目作为一个节点放到xml的version层之下

            //QuestionType 属性
            Element questionNode = doc.createElement("Question");
            // questionType and questionPid are attributes on the Question element; every other
            // field is a child element.
            questionNode.setAttribute("questionType", q.getQuestionType());
            questionNode.setAttribute("questionPid", q.getQuestionPid());

            //题库问题ID
            Element versionQuestionId = doc.createElement("versionQuestionId");
            // String.valueOf gives the numeric ids as plain decimal text.
            versionQuestionId.appendChild(doc.createTextNode(String.valueOf(q.getVersionQuestionId())));
            questionNode.appendChild(versionQuestionId);

            //题库问题ID
            Element questionId = doc.createElement("questionId");
            questionId.appendChild(doc.createTextNode(String.valueOf(q.getQuestionId())));
            questionNode.appendChild(questionId);

            //创建者
            Element creator = doc.createElement("creator");
            String creatorStr = q.getCreator();
            // A missing creator is written as an empty element.
            if(creatorStr == null) creatorStr = "";
            creator.appendChild(doc.createTextNode(creatorStr));
            questionNode.appendChild(creator);

            //加密过的题目编号
            Element encryptRefNo = doc.createElement("encryptRefNo");

            encryptRefNo.appendChild(doc.createTextNode(q.getEncryptRefNo()));
            questionNode.appendChild(encryptRefNo);

            //题目的标题
            Element questionTitle = doc.createElement("questionTitle");
            questionTitle.appendChild(doc.createTextNode(q.getQuestionTitle()));
            questionNode.appendChild(questionTitle);

            //题目的状态
            Element state = doc.createElement("state");
            state.appendChild(doc.createTextNode(q.getState()));
            questionNode.appendChild(state);


            //题目类型
            Element titleQ = doc.createElement("titleQ");
            titleQ.appendChild(doc.createTextNode(q.getTitleQ()));
            questionNode.appendChild(titleQ);


            //难度
            Element level = doc.createElement("difficulty");
            // Difficulty is read without a null check, so every question must have one.
            level.appendChild(doc.createTextNode(String.valueOf(q.getDifficulty().getDifficultyId())));
            questionNode.appendChild(level);

            //科目
            ExamSubject examSubject = q.getExamSubject();

            String subject = "";
            // A missing subject is written as an empty element.
            if(examSubject != null) subject = String.valueOf(examSubject.getSubjectId());
            Element subjectEle = doc.createElement("subjectId");
            subjectEle.appendChild(doc.createTextNode(subject));
            questionNode.appendChild(subjectEle);

            User oper = q.getOper();
            String operBy="";
            // A missing operator is written as an empty element.
            if(oper != null) operBy = String.valueOf(oper.getUserId());
            Element operBYEle = doc.createElement("userId");
            operBYEle.appendChild(doc.createTextNode(operBy));
            questionNode.appendChild(operBYEle);

            Element operDate = doc.createElement("operDate");
            // Only the date part is kept; any time of day is dropped.
            operDate.appendChild(doc.createTextNode(DateUtil.convertDateToStr(q.getOperDate(),"yyyy-MM-dd")));
            questionNode.appendChild(operDate);

            Element refNo = doc.createElement("refNo");
            // refNo goes through String.valueOf, while encryptRefNo and questionTitle are passed
            // to createTextNode as they are.
            refNo.appendChild(doc.createTextNode(String.valueOf(q.getRefNo())));
            questionNode.appendChild(refNo);

            Element sectionEle = doc.createElement("section");
            // Section is read without a null check, so every question must have one.
            sectionEle.appendChild(doc.createTextNode(String.valueOf(q.getSection().getSectionId())));
            questionNode.appendChild(sectionEle);
            //增加是否可用的标志
            Element isActive = doc.createElement("isActive");
            // Written as the literal text "true" or "false".
            if(q.isActive()==true)
                isActive.appendChild(doc.createTextNode("true"));
            else
                isActive.appendChild(doc.createTextNode("false"));

            questionNode.appendChild(isActive);

            List options = q.getOptions();
            for(int k = 0; k < options.size(); k++){
                VersionQuestionOption option = (VersionQuestionOption) options.get(k);
                Element optionEle = doc.createElement("option");
                Element optionId = doc.createElement("optionId");
                optionId.appendChild(doc.createTextNode(String.valueOf(option.getOptionId())));
                optionEle.appendChild(optionId);

                //选项类型
                Element optionType = doc.createElement("optionType");
                optionType.appendChild(doc.createTextNode(option.getOptionType()));
                optionEle.appendChild(optionType);

                //判断是否为答案
                Element isAnswer = doc.createElement("isAnswer");
                // The answer flag is written through String.valueOf, so the text matches the
                // option's value as printed by Java.
                isAnswer.appendChild(doc.createTextNode(String.valueOf(option.getIsAnswer())));
                optionEle.appendChild(isAnswer);

                //选项内容
                Element optionContent = doc.createElement("optionContent");
                // String.valueOf on a null content reference writes the literal text "null", not
                // an empty element.
                optionContent.appendChild(doc.createTextNode(String.valueOf(option.getOptionContent())));
                optionEle.appendChild(optionContent);

                //选项的标题编号，如A、B、C、D
                Element optionLetter = doc.createElement("optionLetter");
                // The letter is written as printed by String.valueOf, e.g. A, B, C or D.
                optionLetter.appendChild(doc.createTextNode(String.valueOf(option.getOptionLetter())));
                optionEle.appendChild(optionLetter);

                questionNode.appendChild(optionEle);
            }
            // Each question element, with its options, is added to the version element before the
            // next question is built.
            version.appendChild(questionNode);

            //设置当前进度值
            int currPro = (int) Math.round((double) (i + 1) / qlist.size() * 80);
            BarProcess.setProgress(VersionManager.getBarId(), currPro);
        }
        // The version element joins ROOT only after all questions are appended, so the finished
        // tree is attached in one step.
        root.appendChild(version);
        return doc;
    }
}
