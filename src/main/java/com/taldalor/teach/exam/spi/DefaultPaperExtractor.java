/*
 * Hands out exam papers one at a time from small batches fetched through ExamPaperService, and
 * fetches a new batch when one runs dry. Settings in ID_LIST mode skip caching and pick from a
 * fixed id list. Other settings use a cache keyed by subject and condition text, while
 * extract(long) uses a plain per-subject cache. A per-subject lock, created lazily under the
 * global lock, makes removals from a subject's batch happen one at a time. When the condition
 * cache grows past the throttle, the extractor queues itself on TaskServer, and run drops the
 * least recently used half.
 */
package com.taldalor.teach.exam.spi;

import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.PaperExtractor;
import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;
import com.taldalor.teach.task.TaskServer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.beans.factory.annotation.Autowired;

public class DefaultPaperExtractor implements PaperExtractor, Runnable {
    /**
     * 缓存大小
     */
    private int cacheSize = 10;
    /**
     * 条件缓存数量超过此值时清理
     */
    private int condCacheThrottle = 100;
    /**
     * 数据访问锁
     */
    private Lock lock = new ReentrantLock();
    /**
     * 按科目锁，提高数据访问性能
     */
    private HashMap<Long, Lock> locks = new HashMap<Long, Lock>();
    /**
     * 保存有效期内缓存的试卷
     */
    private HashMap<Long, List<ExamPaper>> papers = new HashMap<Long, List<ExamPaper>>();
    /**
     * 带条件查询试卷缓存
     */
    private HashMap<String, TimeCache> condPapers = new HashMap<String, TimeCache>();
    /**
     * 是否在清理,避免多次清理
     */
    private boolean onDuty = false;
    @Autowired
    private TaskServer taskServer;
    @Autowired
    private ExamPaperService paperService;

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setCondCacheThrottle(int condCacheThrottle) {
        this.condCacheThrottle = condCacheThrottle;
    }

    /**
     * 获取科目对应的锁
     */
    private Lock getLock(long subjectId) {
        // The global lock guards the lock map, so two threads asking for a new subject at once get
        // the same lock; entries are never removed.
        lock.lock();
        try {
            Lock subjectLock = locks.get(subjectId);
            if (subjectLock == null) {
                subjectLock = new ReentrantLock();
                locks.put(subjectId, subjectLock);
            }
            return subjectLock;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public ExamPaper extract(StudentSettingVO studentSetting, PaperSettingVO paperSetting) {
        if (PaperSettingVO.PaperMode.ID_LIST.isMode(paperSetting.getMode())) {
            String[] ids = paperSetting.getIds();
            // The exam count picks the paper in round-robin order: with three ids and an exam
            // count of 4, index 1 is used.
            int index = studentSetting.getExamCount() % ids.length;
            return paperService.get(Long.valueOf(ids[index]));
        }
        long subjectId = paperSetting.getSubjectId();
        Lock lock = getLock(subjectId);
        lock.lock();
        ExamPaper paper;
        try {
            boolean flag = false;
            // Entries are keyed by subject and the exact condition text, so any difference in
            // either gives a separate cache entry.
            String key = subjectId + ":" + paperSetting.getCondText();
            TimeCache cache;
            // condPapers is shared by all subjects, and the subject lock covers only one subject,
            // so the map is read and written under its own monitor.
            synchronized (condPapers) {
                cache = condPapers.get(key);
            }
            if (cache == null) {
                flag = true;
                cache = new TimeCache();
                cache.key = key;
                cache.timestamp = System.currentTimeMillis();
                cache.papers = paperService.findExtractPaper(subjectId, parse(paperSetting.getCondText()), cacheSize);
                synchronized (condPapers) {
                    condPapers.put(key, cache);
                    //需要清理
                    if (condPapers.size() > condCacheThrottle && !onDuty) {
                        onDuty = true;
                        taskServer.putAsyncTask(this);
                    }
                }
            }
            // The time is refreshed on every use, not only on creation, so run sorts entries by
            // last access.
            cache.timestamp = System.currentTimeMillis();
            List<ExamPaper> list = cache.papers;
            // A batch emptied by earlier calls is refilled in place, and the entry keeps its place
            // in the map.
            if (list == null || list.isEmpty()) {
                flag = true;
                list = paperService.findExtractPaper(subjectId, parse(paperSetting.getCondText()), cacheSize);
                cache.papers = list;
            }
            if (list.isEmpty()) {
                ExamLogger.DEBUG.error("没有科目试卷" + subjectId);
                return null;
            }
            // Taking from the end removes the paper from the batch, so each cached paper is handed
            // out once.
            paper = list.remove(list.size() - 1);
            if (flag) {//重新设置，不需要再实时检查有效期
                return paper;
            }
        } finally {
            lock.unlock();
        }
        // A paper from an older batch is checked against its end date after the lock is released;
        // an expired one is dropped and the recursive call takes the next paper, or fetches a
        // fresh batch when none is left.
        if (paper.getEndDate() != null && paper.getEndDate().getTime() < System.currentTimeMillis()) {
            return extract(studentSetting, paperSetting);
        }
        return paper;
    }

    /**
     * 解析条件
     */
    private List<ConditionVO> parse(String condText){
        // The condition text is read as a JSON array of ConditionVO.
        return GsonFacade.fromJson(condText, new TypeToken<List<ConditionVO>>(){}.getType());
    }

    @Override
    public ExamPaper extract(long subjectId) {
        Lock lock = getLock(subjectId);
        lock.lock();
        ExamPaper paper;
        try {
            List<ExamPaper> list;
            synchronized (papers) {
                list = papers.get(subjectId);
            }
            boolean flag = false;
            if (list == null || list.isEmpty()) {
                flag = true;
                // Null conditions fetch papers for the subject alone, separate from the condition
                // cache.
                list = paperService.findExtractPaper(subjectId, null, cacheSize);
                synchronized (papers) {
                    papers.put(subjectId, list);
                }
            }
            if (list.isEmpty()) {
                ExamLogger.DEBUG.error("没有科目试卷" + subjectId);
                return null;
            }
            paper = list.remove(list.size() - 1);
            if (flag) {//重新设置，不需要再实时检查有效期
                return paper;
            }
        } finally {
            lock.unlock();
        }
        // Expired papers are discarded the same way as in the conditioned extract above.
        if (paper.getEndDate() != null && paper.getEndDate().getTime() < System.currentTimeMillis()) {
            return extract(subjectId);
        }
        return paper;
    }

    @Override
    public void run() {
        try {
            // If the global lock is busy, the cleanup is skipped but onDuty is still reset, so the
            // next insert past the throttle queues another.
            if (lock.tryLock()) {
                try {
                    synchronized (condPapers) {
                        //需要清理
                        if (condPapers.size() > condCacheThrottle) {
                            // The entries are sorted oldest first and the first half removed: with
                            // 101 entries, 50 go and 51 stay.
                            ArrayList<TimeCache> list = new ArrayList<TimeCache>(condPapers.values());
                            Collections.sort(list);
                            int length = list.size() / 2;
                            for (int i = 0; i < length; i++) {
                                condPapers.remove(list.get(i).key);
                            }
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }
        } catch (Throwable e) {
            TeachLogger.DEBUG.error("清理试卷抽取器中条件缓存试卷发生异常", e);
            return;
        } finally {
            onDuty = false;
        }
    }

    @Override
    public void flush() {
        // Only the cached papers are cleared; the per-subject locks stay in their map.
        papers.clear();
        condPapers.clear();
    }

    /**
     * 带时间缓存
     */
    private class TimeCache implements Comparable<TimeCache> {
        /**
         * 相应的key
         */
        private String key;
        /**
         * 放置时间
         */
        private long timestamp;
        /**
         * 试卷
         */
        private List<ExamPaper> papers;

        @Override
        public int compareTo(TimeCache cache) {
            // Oldest timestamp sorts first, which is what lets run remove the least recently used
            // entries.
            return Long.compare(timestamp, cache.timestamp);
        }
    }
}
