package com.taldalor.exam;

/**
 * Callback to make paper.
 */
public interface PaperMakdCallback {

    String getOperUserName();

    /**
     * A primitive long, so an absent operator cannot be signalled by null.
     */
    long getOperUserId();

    /**
     * Called when make paper succeed.
     *
     * @param questCount Paper's questions count.
     */
    void onMaked(int questCount);
}
