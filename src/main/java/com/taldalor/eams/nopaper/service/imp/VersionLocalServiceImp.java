/*
 * Offers pass-through CRUD over local version rows, plus the offline import of a question-bank
 * version from an XML file. The import takes the root's first element child as the version node
 * and reads its versionId. It refuses the file through checkAllowUpdate unless that id is exactly
 * one above the newest local version. Each Question child is upserted by pid through
 * QuestionRepository, with its fields and options copied by name via BeanUtils and filtered by
 * isDirectProperty. Every other child is copied onto a new VersionLocal, which is stored last with
 * update type "offline".
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.model.location.VersionLocalRepository;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.nopaper.model.version.VersionLocal;
import com.taldalor.eams.nopaper.service.VersionLocalService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.export.XMLImportor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Service
public class VersionLocalServiceImp implements VersionLocalService {

	@Autowired
	private VersionLocalRepository versionLocalRepository;
	
	@Autowired
	private QuestionRepository questionRepository;
	
	private static Logger logger = Logger.getLogger(VersionLocalServiceImp.class);

	@Override
	public void add(VersionLocal versionLocal) {
		versionLocalRepository.add(versionLocal);
	}

	@Override
	public void delete(VersionLocal versionLocal) {
		versionLocalRepository.delete(versionLocal);
	}

	/**
	 * Builds an SQL fragment, with values passed through DbUtil.fieldValue. A versionId of 0 or a
	 * blank name adds no filter for that field, and results are ordered by versionId, newest
	 * first.
	 */
	@Override
	public List<VersionLocal> findAll(VersionLocal versionLocal) {
		String where ="";
		if(versionLocal.getVersionId()!=0){
			where+=" and versionId = "+DbUtil.fieldValue(versionLocal.getVersionId());
		}
		if(!StringUtil.isNullOrBlank(versionLocal.getVersionName())){
			where+=" and versionName = "+DbUtil.fieldValue(versionLocal.getVersionName());
		}
		where+="order by versionId Desc";
		return versionLocalRepository.findAll(where);
	}

	@Override
	public VersionLocal findById(long id) {
		return versionLocalRepository.findById(id);
	}

	@Override
	public void update(VersionLocal versionLocal) {
		versionLocalRepository.update(versionLocal);
	}

	@Override
	public boolean hasExist(String idNumber) {
		// The id string is parsed with Long.parseLong, so a non-numeric value throws
		// NumberFormatException.
		VersionLocal version = this.findById(Long.parseLong(idNumber));
		return version != null ? true : false;
	}

	/**
	 * Returns how many Question elements were written. It throws before any write when the version
	 * check fails.
	 */
	@Override
	public int importVersionQuestion(User currentUser,String xmlPath,String barId) throws Exception {
		
		Document xmlDoc = XMLImportor.readXML(xmlPath);
		Element root = xmlDoc.getDocumentElement();
		int num = 0;
		
		if(root != null){
			//取到version这个节点
			Node version = root.getFirstChild();
			// Skips text and comment nodes, such as whitespace, to reach the first element under
			// the root.
			while (version != null && version.getNodeType() != Node.ELEMENT_NODE) {
				version = version.getNextSibling();
			}

			Element vSon = (Element) version;
			// DOM returns an empty string for an absent attribute, which Long.parseLong rejects
			// with NumberFormatException.
			long vNewId = Long.parseLong(vSon.getAttribute("versionId"));
			
			//判断是否允许内容更新
			this.checkAllowUpdate(vNewId);
			
			VersionLocal localVersion = new VersionLocal();
			localVersion.setVersionId(vNewId);
			
			NodeList vNodeList = version.getChildNodes();
			// The count covers every child node, including whitespace text, so progress reflects
			// position among all children, not among questions alone.
			int totalNum = vNodeList.getLength();
			for (int i = 0; i < totalNum; i++) {
				Node node = vNodeList.item(i);
				String nodeName = node.getNodeName();
				if("Question".equals(nodeName)){//更新题信息
					
					Element quest = (Element) node;
					String questionPid = quest.getAttribute("questionPid");
					String questionType = quest.getAttribute("questionType");
					
					//根据questionPid从本地数据库查询题
					Question question = questionRepository.findByPid(questionPid);
					
					// An unknown pid creates a new question whose subclass comes from
					// questionType; any unmatched type becomes a FillQuestion.
					if(question == null){
						if(QuestionType.singleSelect.equals(questionType)){
							question = new SingleSelectQuestion();
						}else if(QuestionType.multiSelect.equals(questionType)){
							question = new MultiSelectQuestion();
						}else if(QuestionType.judge.equals(questionType)){
							question = new JudgeSelectQuestion();
						}else{
							question = new FillQuestion();
						}
						question.setQuestionPid(questionPid);
					}
					
					// Options are rebuilt only from the file and replace the question's whole
					// option list.
					List<SelectOption> options = new ArrayList<SelectOption>();
					
					NodeList qNodeList = node.getChildNodes();
					for (int j = 0; j < qNodeList.getLength(); j++) {
						Node nodeChild = qNodeList.item(j);
						String nodeChildName = nodeChild.getNodeName();
						
						// An element with no child node yields an empty string as its value.
						Node nodeChildFirst = nodeChild.getFirstChild();
						String nodeChildValue = "";
						if (nodeChildFirst != null) {
							nodeChildValue = nodeChildFirst.getNodeValue();
						}
						if("option".equals(nodeChildName)){
							NodeList optNodeList = nodeChild.getChildNodes();
							SelectOption option = new SelectOption();
							for (int k = 0; k < optNodeList.getLength(); k++) {
								Node optNode = optNodeList.item(k);
								String optNodeName = optNode.getNodeName();
								// Children without text content, such as whitespace, are skipped.
								Node optNodeFirst = optNode.getFirstChild();
								if (optNodeFirst == null) {
									continue;
								}
								String optNodeValue = optNodeFirst.getNodeValue();
								// optionId from the file is never copied, so stored option ids are
								// not taken from the package.
								if(!"optionId".equals(optNodeName) && isDirectProperty(optNodeName)){
									BeanUtils.setProperty(option, optNodeName, optNodeValue);
								}
							}
							options.add(option);
						}else if("isActive".equals(nodeChildName)){
							// Only the exact text "false" deactivates the question; any other
							// value, including empty, activates it.
							if("false".equals(nodeChildValue)){
								question.setActive(false);
							}else{
								question.setActive(true);
							}
						}else if("difficulty".equals(nodeChildName) 
								|| "section".equals(nodeChildName)
								|| "subjectId".equals(nodeChildName)){
							//这些字段不导入
						}else if("operDate".equals(nodeChildName)){
							// The file's operDate is ignored and replaced by the current time of
							// the import.
							question.setOperDate(DateUtil.getCurrTimestamp());
						}else if("questionId".equals(nodeChildName)){
							//保留本地题ID
						}else if(isDirectProperty(nodeChildName)){
							// BeanUtils converts the text into the property's type by name, so
							// element names must match the question's property names.
							BeanUtils.setProperty(question, nodeChildName, nodeChildValue);
						}
						
					}
					question.setOptions(options);
					questionRepository.update(question);
					
					//更新进度
					int percent = (int)Math.round(((i+1)/(double)totalNum)*100);
					// For example, with 10 child nodes the question at i=4 reports round(5/10*100)
					// = 50.
					BarProcess.setProgress(barId, percent);
					
					num++;//成功导入的Question数量
				}else{//更新版本信息
					
					Node nodeFirst = node.getFirstChild();
					String nodeValue = "";
					if (nodeFirst != null) {
						nodeValue = nodeFirst.getNodeValue();
					}
					// Non-Question children, such as versionName, are copied onto the new version
					// row by element name.
					if(isDirectProperty(nodeName)){
						BeanUtils.setProperty(localVersion, nodeName, nodeValue);
					}
				}
			}
			//设置离线同步的相关信息
			String adminId = SystemProperties.getDefaultAdmin();
			// "offline" sets these rows apart from the "online" rows written by the RMI sync.
			String offlineUp = "offline";
			localVersion.setAdminId(adminId);
			localVersion.setUpdateType(offlineUp);
			localVersion.setOperator(currentUser.getUserName());
			
			//添加版本信息到本地数据库
			versionLocalRepository.add(localVersion);
			logger.info("成功更新题库版本,新版本号:"+localVersion.getVersionId()+", 描述："+localVersion.getVersionName());
		}
		return num;
	}
	
	/**
	 * 判断是否需要更新
	 * @param vNewId 新版本号
	 */
	public boolean checkAllowUpdate(long vNewId) throws Exception{
		//查询系统中最新的版本号
		VersionLocal latestVersion = versionLocalRepository.findLatestVersionLocal();
		//存在已有的最新版本
		if(latestVersion != null){
			// With local version 5, a package with id 6 passes, 5 or lower is rejected as not
			// newer, and 7 or higher is rejected as non-consecutive. With no local version at all,
			// any id is accepted.
			long vNow = latestVersion.getVersionId();
			if(vNow >= vNewId){
				throw new Exception("本地版本号大于或等于更新包中的版本号，不需要更新！");
			}else if(vNow+1 != vNewId){
				throw new Exception("题库更新的版本号顺序必须连续，请检查后再导入! 本地版本号为："
						+vNow+",更新包版本号为："+vNewId);
			}
		}
		return true;
	}

	@Override
	public VersionLocal findLatestVersionLocal() {
		return versionLocalRepository.findLatestVersionLocal();
	}
	
	/**
	 * 仅允许直接属性名（不含嵌套、索引、映射表达式，且不为class）
	 */
	private static boolean isDirectProperty(String name) {
		// Accepts plain names such as "questionTitle". It rejects "class" and BeanUtils nested,
		// indexed or mapped expressions such as "a.b", "a[0]" and "a(k)", so element names can
		// only set top-level properties.
		return name != null
				&& !"class".equals(name)
				&& name.indexOf('.') < 0
				&& name.indexOf('[') < 0
				&& name.indexOf('(') < 0;
	}
}
