/*
 * Builds cache key strings for one paper by joining a fixed prefix with the paper id, so each kind
 * of paper data gets its own key.
 */
package com.taldalor.teach.exam;

public abstract class ExamCacheKeyBuilder {

	public static String buildPaperDescKey(long paperId){
		StringBuilder sb = new StringBuilder();
		
		// For paper 42 this gives "jx_42"; the other builders differ only in prefix.
		sb.append("jx_").append(paperId);
		
		return sb.toString();
	}
	public static String buildPaperKey(long paperId){
		StringBuilder sb = new StringBuilder();
		
		sb.append("p_").append(paperId);
		
		return sb.toString();
	}
	public static String buildPaperMetaKey(long paperId){
		StringBuilder sb = new StringBuilder();
		
		sb.append("mt_").append(paperId);
		
		return sb.toString();
	}
	public static String buildPaperAnswerKey(long paperId){
		StringBuilder sb = new StringBuilder();
		
		sb.append("da_").append(paperId);
		
		return sb.toString();
	}
}
