/*
 * Brings the local question bank up to the server's version over RMI. updateToLatestVersion builds
 * a VersionRemote proxy and compares the server's version number with the newest local
 * VersionLocal row. Only when the server is ahead does it fetch the changes since the local id and
 * upsert each question through updateLocalByServerVersion. It then reports the new version back to
 * the server and appends a local version row through updateLocalVersion. Progress goes to
 * BarProcess under the caller's bar id in steps: 10, 20, then 20–90 while questions are written,
 * then 90.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.location.VersionLocalRepository;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.nopaper.model.version.VersionLocal;
import com.taldalor.eams.nopaper.model.version.VersionManager;
import com.taldalor.eams.nopaper.model.version.VersionQuestion;
import com.taldalor.eams.nopaper.model.version.VersionQuestionOption;
import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.eams.nopaper.service.VersionClient;
import com.taldalor.eams.nopaper.service.VersionRemote;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.stereotype.Service;

/**
 * 同步题库数据
 */
@Service
public class VersionClientServiceImp implements VersionClient {

	/**
	 * Version history store: supplies the newest local version and receives one appended row per
	 * successful sync.
	 */
	@Autowired
	private VersionLocalRepository versionLocalRepository;
	
	/**
	 * Looks up questions by their group pid and saves inserts or updates.
	 */
	@Autowired
	private QuestionService questionService;

	/**
	 * Returns true only after a completed sync, and false when the local id is already equal to or
	 * above the server's. The argument supplies just the bar id and operator; the version compared
	 * comes from the repository.
	 */
	@Override
	public boolean updateToLatestVersion(VersionLocal versionLocal) throws Exception {
		
		RmiProxyFactoryBean rmiProxy = new RmiProxyFactoryBean();
		String serverIp = SystemProperties.getRemoteServerIp(); //远端服务IP
		String serverPort = SystemProperties.getRemoteInterfacePort(); //远端服务端口号
		String adminId =SystemProperties.getDefaultAdmin(); //管理员id
		
		String operator = versionLocal.getOperator();
		String updateType = "online";
		
		rmiProxy.setServiceInterface(VersionRemote.class);
	    String serverNameStr = VersionRemote.class.getSimpleName();
	    rmiProxy.setServiceUrl("rmi://" + serverIp + ":" + serverPort + "/" + serverNameStr);
	    rmiProxy.afterPropertiesSet();
	    
	    //查询远端版本号
	    VersionRemote versionRemote = (VersionRemote)rmiProxy.getObject();
	    
	    //本地当前版本号
	    VersionLocal localVersion = versionLocalRepository.findLatestVersionLocal();
	    
	    //更新10%
	    BarProcess.setProgress(versionLocal.getBarId(), 10);
	    
	    //远端当前版本号
	    Long serverVersionNum = versionRemote.getServerVersion();
	    
	    // With no local history, a fresh VersionLocal is used, so the comparison reads that
	    // object's default versionId.
	    if(localVersion == null){
	    	localVersion = new VersionLocal();
	    }
	    
	    // Only a strictly older local id triggers the fetch, which asks the server for everything
	    // after that id.
	    if(localVersion.getVersionId() < serverVersionNum){
	    	String localVersionId = String.valueOf(localVersion.getVersionId());
	    	String serverVersionId = String.valueOf(serverVersionNum);
	    	
	    	//获取两个版本号之间的更新数据
	    	VersionManager newVersionData = versionRemote.getUpdateVersion(localVersionId);
	    	
	    	//更新20%
	    	BarProcess.setProgress(versionLocal.getBarId(), 20);
	    	// The bar id is copied into the payload so per-question progress lands on the same
	    	// bar.
	    	newVersionData.setBarId(versionLocal.getBarId());
	    	// Questions are stored first, then the server is told, and the local row is added
	    	// last; an exception here stops the sync before the server or local history changes.
	    	updateLocalByServerVersion(newVersionData);
	    	
	    	//更新90%
	    	BarProcess.setProgress(versionLocal.getBarId(), 90);
	    	
	    	//客户端同步成功，更新服务端adminVersion信息
	    	versionRemote.updateAdminVersion(adminId, serverVersionId, operator);
	    	
	    	//每次同步新增一条本地版本记录
	    	localVersion = new VersionLocal();
	    	// The new row takes the server's number, not the argument's, so the next call compares
	    	// against it.
	    	localVersion.setVersionId(serverVersionNum);
	    	localVersion.setAdminId(adminId);
	    	localVersion.setOperator(operator);
	    	localVersion.setUpdateType(updateType);
	    	localVersion.setVersionName(newVersionData.getVersionName());
	    	// Each sync appends a new row rather than editing one, which keeps a history that
	    	// findLatestVersionLocal reads from.
	    	updateLocalVersion(localVersion);
	    	return true;
	    }else{
	    	return false;
	    }
	};
	
	/**
	 * 客户端同步成功,将版本更新信息，写入localVersion表
	 */
	public boolean updateLocalVersion(VersionLocal localVersion){
		
		// The sync time is stamped as text in 24-hour yyyy-MM-dd HH:mm:ss form just before insert.
		localVersion.setVersionDate(DateUtil.convertDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
		versionLocalRepository.add(localVersion);
		return true;
	}
	
	/**
	 * 将服务器更新的版本内容写入到本地数据库
	 */
	public void updateLocalByServerVersion(VersionManager versionData)throws Exception{
		
		// A null payload writes nothing, and progress stays at the 20 already set.
		if(versionData != null){
			List<VersionQuestion> questionList = versionData.getQuestions();
			int totalNum = questionList.size();
			
			for (int i = 0; i < totalNum; i++) {
				VersionQuestion versionQuest = questionList.get(i);
				String quesType = versionQuest.getQuestionType();
				//查询本地是否存在当前组ID的题
				Question quest = questionService.findByPid(versionQuest.getQuestionPid());
				// An existing question with the same pid is updated in place. Otherwise the type
				// string picks the subclass, and any unmatched type becomes a FillQuestion.
				if(quest == null){
					//是 ：根据类型创建对应新题
					if(QuestionType.singleSelect.equals(quesType)){
						quest = new SingleSelectQuestion();
					}else if(QuestionType.multiSelect.equals(quesType)){
						quest = new MultiSelectQuestion();
					}else if(QuestionType.judge.equals(quesType)){
						quest = new JudgeSelectQuestion();
					}else{
						quest = new FillQuestion();
					}
					quest.setQuestionPid(versionQuest.getQuestionPid());
				}
				
				//将题的信息赋值给新题
				quest.setActive(versionQuest.isActive());
				quest.setCreator(versionQuest.getCreator());
				quest.setOperDate(versionQuest.getOperDate());
				quest.setQuestionTitle(versionQuest.getQuestionTitle());
				quest.setRefNo(versionQuest.getRefNo());
				// The question's own option list is cleared and refilled, so options dropped on
				// the server do not survive locally.
				List<SelectOption> optionList = quest.getOptions();
				
				//清空原来的答案选项
				optionList.clear();
				
				List<VersionQuestionOption> options = versionQuest.getOptions();
				for (int j = 0; j < options.size(); j++) {
		    		VersionQuestionOption option = options.get(j); 
		    		SelectOption optionBean = new SelectOption();
		    		optionBean.setIsAnswer(option.getIsAnswer());
		    		optionBean.setOptionContent(option.getOptionContent());
		    		optionBean.setOptionLetter(option.getOptionLetter());
		    		optionBean.setOptionType(option.getOptionType());
		    		optionList.add(optionBean);
		    	}
				quest.setOptions(optionList);
				//服务器下发的题目已是加密后的内容，原样保存
				questionService.saveOrUpdateQuestion(quest);
				
				//更新进度
				int percent = (int)Math.round(((i+1)/(double)totalNum)*70);
				// Each question's share is mapped onto 20–90. With 4 questions, the first gives
				// round(0.25*70)=round(17.5)=18, plus 20 = 38, and the last gives 70+20 = 90.
				percent=percent+20;
				BarProcess.setProgress(versionData.getBarId(), percent);
			}
		}
	}
	
	
}
