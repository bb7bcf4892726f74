/*
 * Finds the element before or after a given value in an array, optionally wrapping around the
 * ends. The generic getLast and getNext do the work. The no-default overloads pass null as the
 * default, and the long and int overloads box the array through ObjectUtils and delegate.
 */
package com.lanvevio.splayer.util;

/**
 * 类描述：数组操作相关类
 */
public class ArrayUtils {

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private ArrayUtils() {
        throw new AssertionError();
    }

    /**
     * 数组是否为空
     *
     * @param sourceArray
     *            数据源
     * @return boolean
     */
    public static <V> boolean isEmpty(V[] sourceArray) {
        return ((sourceArray == null) || (sourceArray.length == 0));
    }

    /**
     * Uses the first index where ObjectUtils.isEquals matches, so with duplicates the first one
     * counts. For [a, b, c], current b gives a, and current a gives c with cycle or defaultValue
     * without. A value not in the array, or an empty or null array, gives defaultValue.
     */
    public static <V> V getLast(V[] sourceArray, V currentValue, V defaultValue, boolean cycle) {
        if (isEmpty(sourceArray)) {
            return defaultValue;
        }

        int currentValueIndex = -1;

        // 寻找当前值所在的位置
        for (int i = 0; i < sourceArray.length; i++) {
            if (ObjectUtils.isEquals(currentValue, sourceArray[i])) {
                currentValueIndex = i;
                break;
            }
        }

        if (currentValueIndex == -1) { // 如果没找到，则直接返回默认值
            return defaultValue;
        }

        if (currentValueIndex == 0) { // 如果在数组最开头，根据是否允许循环返回结果
            return cycle ? sourceArray[sourceArray.length - 1] : defaultValue;
        } else {
            return sourceArray[currentValueIndex - 1];
        }
    }

    /**
     * Mirror of getLast: for [a, b, c], current b gives c, and current c gives a with cycle or
     * defaultValue without.
     */
    public static <V> V getNext(V[] sourceArray, V currentValue, V defaultValue, boolean cycle) {
        if (isEmpty(sourceArray)) {
            return defaultValue;
        }

        int currentValueIndex = -1;

        // 寻找当前值所在的位置
        for (int i = 0; i < sourceArray.length; i++) {
            if (ObjectUtils.isEquals(currentValue, sourceArray[i])) {
                currentValueIndex = i;
                break;
            }
        }

        if (currentValueIndex == -1) { // 如果没找到，则直接返回默认值
            return defaultValue;
        }

        if (currentValueIndex == sourceArray.length - 1) { // 如果在数组最后面，根据是否允许循环返回结果
            return cycle ? sourceArray[0] : defaultValue;
        } else {
            return sourceArray[currentValueIndex + 1];
        }
    }

    public static <V> V getLast(V[] sourceArray, V currentValue, boolean cycle) {
        return getLast(sourceArray, currentValue, null, cycle);
    }

    public static <V> V getNext(V[] sourceArray, V currentValue, boolean cycle) {
        return getNext(sourceArray, currentValue, null, cycle);
    }

    /**
     * Unlike the generic form, an empty array throws IllegalArgumentException, and a null one
     * fails with NullPointerException at length. Otherwise the boxed result is unboxed, with
     * defaultValue covering a value that is not found.
     */
    public static long getLast(long[] sourceArray, long currentValue, long defaultValue, boolean cycle) {
        if (sourceArray.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getLast(ObjectUtils.transformLongArray(sourceArray), currentValue, defaultValue, cycle);
    }

    public static long getNext(long[] sourceArray, long currentValue, long defaultValue, boolean cycle) {
        if (sourceArray.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getNext(ObjectUtils.transformLongArray(sourceArray), currentValue, defaultValue, cycle);
    }

    /**
     * Same checks and delegation as the long version, using int boxing.
     */
    public static int getLast(int[] sourceArray, int currentValue, int defaultValue, boolean cycle) {
        if (sourceArray.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getLast(ObjectUtils.transformIntArray(sourceArray), currentValue, defaultValue, cycle);
    }

    public static int getNext(int[] sourceArray, int currentValue, int defaultValue, boolean cycle) {
        if (sourceArray.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getNext(ObjectUtils.transformIntArray(sourceArray), currentValue, defaultValue, cycle);
    }
}
