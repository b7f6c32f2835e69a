/*
 * Answers client version checks against stored versions. It reports the latest server version id,
 * tells whether a client id is behind it, merges the questions of every newer version into one
 * VersionManager, and records an admin's version with a timestamp. Reads go through
 * versionRepository and writes through versionAdminRepository, the only state the methods share.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.model.location.VersionAdminRepository;
import com.taldalor.eams.nopaper.model.location.VersionRepository;
import com.taldalor.eams.nopaper.model.version.VersionAdmin;
import com.taldalor.eams.nopaper.model.version.VersionManager;
import com.taldalor.eams.nopaper.model.version.VersionQuestion;
import com.taldalor.eams.nopaper.service.VersionRemote;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VersionRemoteImp implements VersionRemote {
    @Autowired
    private VersionRepository versionRepository;
    @Autowired
    private VersionAdminRepository versionAdminRepository;

    /**
     * Returns 0 when the repository has no latest version.
     */
    public Long getServerVersion() {
        VersionManager vm = versionRepository.findLatestVersion();

        if (vm == null) {
            return new Long(0);
        } else {
            return vm.getVersionId();
        }
    }

    public VersionManager getUpdateVersion(String versionId) {
        // A blank id gives null, while a non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        if (StringUtil.isNullOrBlank(versionId)) {
            return null;
        }

        // Keyed by questionPid to drop duplicates; versions arrive newest first, so if versions 5
        // and 4 both hold pid 7, the question from version 5 is kept.
        Hashtable idHash = new Hashtable();
        VersionManager VersionManager = new VersionManager();
        List<VersionQuestion> questionList = new ArrayList<VersionQuestion>();

        //版本号按数字解析，防止SQL注入
        List<VersionManager> versionList = versionRepository.findAll(
                " and versionId > " + Long.parseLong(versionId.trim()) +
                        " order by versionId desc",true);

        for (int i = 0; i < versionList.size(); i++) {
            VersionManager tmpVersion = versionList.get(i);
            // Header fields come only from the first, highest-id version; with no newer versions
            // the result has unset headers and an empty question list.
            if (i == 0) {
                VersionManager.setOperator(tmpVersion.getOperator());
                VersionManager.setVersionDate(tmpVersion.getVersionDate());
                VersionManager.setVersionId(tmpVersion.getVersionId());
                VersionManager.setVersionName(tmpVersion.getVersionName());
            }
            List tmpQuestionList = tmpVersion.getQuestions();
            int cnt = tmpQuestionList.size();

            for (int j = 0; j < cnt; j++) {

                VersionQuestion vq = ((VersionQuestion) tmpQuestionList.get(j));
                if (!idHash.containsKey(vq.getQuestionPid())) {
                    questionList.add(vq);
                    idHash.put(vq.getQuestionPid(), vq.getQuestionPid());
                }
            }
        }
        VersionManager.setQuestions(questionList);

        return VersionManager;
    }

    public boolean needUpdate(String versionId) {
        // Unlike getUpdateVersion there is no trim, so " 3" throws NumberFormatException; with
        // client 3 and latest 5 the result is true, and equal ids give false.
        long currentVersionID = Long.parseLong(versionId);
        VersionManager latestVersion = versionRepository.findLatestVersion();
        if (latestVersion == null) {
            return false;
        }
        long maxVersionID = latestVersion.getVersionId();
        if (maxVersionID > currentVersionID) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Long.valueOf throws on a non-numeric id before anything is added; otherwise the result is
     * always true.
     */
    public boolean updateAdminVersion(String adminId, String versionId, String operator) {
        VersionAdmin va = new VersionAdmin();
        va.setOperator(operator);
        va.setVersionDate(DateUtil.convertDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        va.setAdminId(adminId);
        va.setVersionId(Long.valueOf(versionId));
        versionAdminRepository.add(va);
        return true;
    }
}
