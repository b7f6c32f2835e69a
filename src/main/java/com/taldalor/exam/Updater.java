package com.taldalor.exam;

import java.util.ArrayList;

/**
 * 更新对象.
 */
public class Updater {

    /**
     * 更新的键值对.
     */
    private ArrayList<Parameter> updateSegs = new ArrayList<Parameter>(3);
    /**
     * 当前遍历的下标.
     */
    private int updateIdx = -1;
    /**
     * 条件键值对.
     */
    private ArrayList<Parameter> condSegs;
    /**
     * 当前遍历的下标.
     */
    private int condIdx = -1;
    /**
     * 更新Bean的名称.
     */
    private String beanName;

    /**
     * Constructor.
     *
     * @param beanName The bean name.
     */
    private Updater(final String beanName) {
        this.beanName = beanName;
    }

    /**
     * Creates the Updater by given bean name.
     *
     * @param beanName The bean name.
     * @return a Updater.
     */
    public static Updater get(final String beanName) {
        return new Updater(beanName);
    }

    public String getBeanName() {
        return beanName;
    }

    /**
     * 设置更新的键值对.
     *
     * @param key   更新键.
     * @param value 新值.
     * @return self.
     */
    public Updater update(final String key, final Object value) {
        // Pairs keep insertion order and duplicates are kept, so repeating a key yields two pairs.
        updateSegs.add(new Parameter(key, value));
        return this;
    }

    /**
     * 重置update和条件的遍历位置.
     */
    public void read() {
        // Needed before iterating a second time. Both cursors return to -1, so the next call moves
        // them to index 0.
        updateIdx = -1;
        condIdx = -1;
    }

    /**
     * update下一个遍历对象.
     *
     * @return 遍历对象存在为true, 否则为false.
     */
    public boolean nextUpdate() {
        // Past the end, the cursor keeps growing on each call but the result stays false. An empty
        // list never moves the cursor.
        if (updateSegs == null || updateSegs.isEmpty()) {
            return false;
        }

        updateIdx++;
        return updateIdx < updateSegs.size();
    }

    /**
     * 获取update键.
     *
     * @return update键.
     */
    public String updateKey() {
        // Valid only after nextUpdate() returned true. At index -1 or past the end, get throws
        // IndexOutOfBoundsException.
        return updateSegs.get(updateIdx).key;
    }

    /**
     * 获取update值.
     *
     * @return update值.
     */
    public Object updateValue() {
        return updateSegs.get(updateIdx).value;
    }

    /**
     * 设置更新条件.
     *
     * @param cond      条件键.
     * @param condValue 条件值.
     * @return self.
     */
    public Updater where(final String cond, final Object condValue) {
        // Created lazily, so an Updater without conditions holds null here, and nextCondition()
        // treats that as none.
        if (condSegs == null) {
            condSegs = new ArrayList<Parameter>(3);
        }

        condSegs.add(new Parameter(cond, condValue));
        return this;
    }

    /**
     * update下一个条件键值对.
     *
     * @return update下一个条件键值对存在为true, 否则为false.
     */
    public boolean nextCondition() {
        // Same cursor rules as nextUpdate().
        if (condSegs == null || condSegs.isEmpty()) {
            return false;
        }

        condIdx++;
        return condIdx < condSegs.size();
    }

    /**
     * 获取当前遍历的update条件键.
     *
     * @return update条件键.
     */
    public String conditionKey() {
        // Valid only after nextCondition() returned true. Otherwise the list access throws, or it
        // fails with null when no condition was added.
        return condSegs.get(condIdx).key;
    }

    /**
     * 返回当前遍历的update条件值.
     *
     * @return update条件值.
     */
    public Object conditionValue() {
        return condSegs.get(condIdx).value;
    }

    /**
     * 键值对.
     */
    private class Parameter {
        private String key;
        private Object value;

        public Parameter(final String key, final Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
