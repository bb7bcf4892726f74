/*
 * Static helpers for null-tolerant equality, null-to-empty string conversion, copying between
 * primitive and boxed long or int arrays, and a comparison that orders null first. The class holds
 * no state and cannot be instantiated.
 */
package com.lanvevio.splayer.util;

public class ObjectUtils {

    private ObjectUtils() {
        // Throwing here means that even a reflective call to this constructor produces no
        // instance.
        throw new AssertionError();
    }

    /**
     * 比较两个对象是否相等。<br>
     * 相同的条件有两个，满足其一即可：<br>
     * <ol>
     * <li>obj1 == null ? obj2 == null<p/></li>
     * <li>obj1.equals(obj2)<p/></li>
     * </ol>
     */
    public static boolean isEquals(Object obj1, Object obj2) {
        // The identity check handles the same reference, including both being null. A null obj1
        // then equals only a null obj2. Otherwise the result comes from obj1.equals.
        return obj1 == obj2 ? true : obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * 返回字符串，为null返回""，其他返回toString
     */
    public static String nullStrToEmpty(Object obj) {
        return (obj == null ? "" : (obj instanceof String ? (String) obj : obj.toString()));
    }

    /**
     * long[] to Long[]
     */
    public static Long[] transformLongArray(long[] longs) {
        Long[] ll = new Long[longs.length];
        for (int i = 0; i < longs.length; i++) {
            ll[i] = longs[i];
        }
        return ll;
    }

    /**
     * Long[] to long[]
     */
    public static long[] transformLongArray(Long[] longs) {
        long[] ll = new long[longs.length];
        for (int i = 0; i < longs.length; i++) {
            // Unboxing a null element throws NullPointerException, so the source array must hold
            // no nulls.
            ll[i] = longs[i];
        }
        return ll;
    }

    /**
     * int[] to Integer[]
     */
    public static Integer[] transformIntArray(int[] src) {
        Integer[] dest = new Integer[src.length];
        for (int i = 0; i < src.length; i++) {
            dest[i] = src[i];
        }
        return dest;
    }

    public static int[] transformIntArray(Integer[] src) {
        int[] dest = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            // As with the Long[] overload, any null element makes unboxing throw
            // NullPointerException.
            dest[i] = src[i];
        }
        return dest;
    }

    /**
     * 可以对两个对象进行比较
     */
    public static <V> int compare(V o1, V o2) {
        // Null sorts before any value: compare(null, "a") gives -1, compare("a", null) gives 1 and
        // compare(null, null) gives 0. A non-null o1 is cast to Comparable, so it throws
        // ClassCastException if it does not implement it.
        return o1 == null ? (o2 == null ? 0 : -1) : (o2 == null ? 1 : ((Comparable) o1).compareTo(o2));
    }

}
