/*
 * Static helpers for equality and ordering that accept null, plus element-by-element conversion
 * between boxed and primitive int and long arrays.
 */
package com.tencent.banma.Utils;

public class ObjectUtils {
    /** 判断两个对象是否相等 */
    public static boolean isEquals(Object obj1, Object obj2)  {
        // Two nulls count as equal; a single null never equals a non-null value.
        return obj1 == obj2 || (obj1 == null ? obj2 == null : obj1.equals(obj2)) ;
    }
    /**
     * Nulls order first: compare(null, null) is 0, compare(null, x) is -1, compare(x, null) is 1.
     */
    @SuppressWarnings("unchecked") public static <V> int compare(V obj1,V obj2) {
        if(obj1 == null ){
            return obj2 == null ? 0:-1 ;
        }else if(obj2 == null ){
            return 1 ;
        }
        // Unchecked cast: obj1 must implement Comparable for V, otherwise a ClassCastException is
        // thrown here.
        return ((Comparable<V>)obj1).compareTo(obj2) ;
    }
    /**装箱类型数组转基本数组，如Integer --> int */
    public static int[]  transformIntArray(Integer[] datas){
        int[] result = new int[datas.length] ;
        for(int i = 0 ; i < datas.length ; i++){
            // Auto-unboxing a null element throws NullPointerException; a null array fails on
            // datas.length.
            result[i] = datas[i] ;
        }
        return result ;
    }

    /**基本类型数组转装箱数组，如int --> Integer*/
    public static Integer[] transformIntArray(int[] datas){
        Integer[] results = new Integer[datas.length] ;
        for(int i = 0 ; i < datas.length ; i++){
            results[i] = datas[i] ;
        }
        return results ;
    }

    /**装箱类型数组转基本数组，如Long --> long */
    public static long[] transformLongArray(Long[] datas){
        long[] result = new long[datas.length] ;
        for(int i = 0 ; i < datas.length ; i++){
            result[i] = datas[i] ;
        }
        return result ;
    }

    /**基本类型数组转装箱数组，如long --> Long*/
    public static Long[] transformLongArray(long[] datas){
        Long[] results = new Long[datas.length] ;
        for(int i = 0 ; i < datas.length ; i++){
            results[i] = datas[i] ;
        }
        return results ;
    }
}
