/*
 * Receives each examinee once a build task has fully prepared it.
 */
package com.taldalor.teach.exam;

/**
 * 参加考试的考生的回调接口
 * 
 */
public interface ExamineeCallback {
	Examinee putExaminee(Examinee examinee);
}
