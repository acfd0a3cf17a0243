/*
 * Counting and enumeration helpers for combinations, permutations, Cartesian products and runs of
 * consecutive elements, plus null-tolerant sums, differences and divisions on Long and BigDecimal.
 * The count from combine sizes the index table that getPermutationIdx builds, and getPermutation
 * maps that table onto actual strings or chars. Most BigDecimal results are truncated toward zero
 * to two decimal places.
 */
package com.velvidex.travel.utils;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class MathUtil {

    /**
     * Throws on a null or empty argument array. Null entries are skipped, but a null first entry
     * starts the minimum at 0, so min(null, 5L) returns 0 while min(3L, null, 1L) returns 1.
     */
    public static long  min(Long... ns) {
        if (ns == null || ns.length <= 0) {
            throw new IllegalArgumentException();
        }

        long min = ns[0] == null ? 0 : (long) ns[0];
        for (int i = 0; i < ns.length; i++) {
            if (ns[i] != null && min > (long) ns[i]) {
                min = ns[i];
            }

        }
        return min;
    }
    
    /**
     * 从总数中选出抽取个数的所有组合情况
     * @param total 总数
     * @param select 抽取的个数
     * @return 组合情况
     */
    public static long combine(long total, long select) {
    	// 从N个不同元素中取出M个元素的所有组合的个数
    	if (select > total)
    		return 0L;
    	
    	// Handles C(0,0) and C(n,n), both 1, before the general path.
    	if(select == total)
    		return 1l;
    	
    	if (total == 0l)
    		return 1l;
    	
    	if (select > total/2) // 因为C(n, m) = C(n, n-m)
    		select = total - select;
    	
    	long product = 1l;
    	
    	// 分子
    	for (long i = total; i > total - select; --i)
    	{
    		// Each later division is exact because a product of k consecutive integers is
    		// divisible by k!. For example, C(5,2): 5*4=20, 20/2=10, 10/1=10.
    		// A product that would overflow returns -1.
    		if(product > Long.MAX_VALUE / i) //45C29 product超过范围了
    			return -1;
    		product *= i;
    	}
    		
    	
    	// 分母
    	for (long i = select; i > 0; --i)
    		product /= i;
    	
    	return product;
    }
    
    /**
     * 求解排列
     * @param total 总数
     * @param select 组合中的个数
     * @return 排列的个数
     */
    public static long permutate(long total, long select) {
    	//计算排列数， Pmn = n!/(n-m)!
    	long iTmp = 0l;

    	// Anything outside 0 < select <= total yields 0 instead of an exception.
    	if(select > total || select <= 0l || total <= 0l)
    		return iTmp;
    	
    	// Multiplies the select largest factors, from total down to total-select+1; for P(5,2)
    	// that is 5*4=20.
    	iTmp = 1l;
    	
    	// 在满足n>=m的情况下计算
    	for(long i=total; i>total-select; --i)
    		iTmp *= i;
    	
    	return iTmp;
    }
    
    /**
     * 从总数中选出抽取个数的所有组合情况
     * @param total 总数
     * @param select 抽取的个数
     * @return 组合情况
     */
    public static int combine(int total, int select) {
    	// 从N个不同元素中取出M个元素的所有组合的个数
    	return (int)combine((long)total, (long)select);
    }
    
    /**
     * 求解排列
     * @param total 总数
     * @param select 组合中的个数
     * @return 排列的个数
     */
    public static int permutate(int total, int select) {
    	//计算排列数， Pmn = n!/(n-m)!
    	return (int)permutate((long)total, (long)select);
    }
    
	/**
	 * Throws when the divisor is null or zero; a null dividend yields 0.00. Division truncates
	 * toward zero at two decimals, so 7/3 gives 2.33 and -7/3 gives -2.33.
	 */
	public static BigDecimal divide(Long val, Long div) {
		if (div == null || div == 0) {
			throw new IllegalArgumentException("Divisor must not be zero");
		}
		BigDecimal res;
		if (val == null) {
			res = BigDecimal.ZERO;
		} else {
			res = new BigDecimal(val).divide(new BigDecimal(div), 2,
					RoundingMode.DOWN);
		}
		// Rescaling makes the null-dividend case come out as 0.00 as well, the same scale as
		// computed results.
		return res.setScale(2, RoundingMode.DOWN);
	}
	
	public static BigDecimal divide(BigDecimal val, Long div) {
		if (div == null || div == 0) {
			throw new IllegalArgumentException("Divisor must not be zero");
		}
		BigDecimal res;
		if (val == null) {
			res = BigDecimal.ZERO;
		} else {
			res = val.divide(new BigDecimal(div), 2,RoundingMode.DOWN);
		}
		return res.setScale(2, RoundingMode.DOWN);
	}
	

    /**
     * A null minuend and null subtrahends count as zero, so minus(10L, 3L, null, 2L) gives
     * 10-(3+2)=5. With no subtrahends the minuend comes back unchanged, or 0 if it is null.
     */
    public static Long minus(Long val, Long... ls) {
        Long v;
        if (ls.length == 0) {
            return val == null ? 0 : val;
        }

        v = val == null ? 0 : val;
        Long[] rs = new Long[ls.length];
        for (int i = 0; i < ls.length; i++) {
            rs[i] = (ls[i] == null ? 0 : ls[i]) * -1;
        }
        v -= sum(ls);
        return v;
    }

    /**
     * Nulls are handled as in the Long version and the result is truncated to two decimals. With
     * no subtrahends, val is returned at its own scale.
     */
    public static BigDecimal minus(BigDecimal val, BigDecimal... ls) {
        BigDecimal v, res;
        res = BigDecimal.ZERO;
        if (ls.length == 0) {
            return val == null ? res : val;
        }

        v = val == null ? res : val;
        BigDecimal[] rs = new BigDecimal[ls.length];
        for (int i = 0; i < ls.length; i++) {
            rs[i] = new BigDecimal(-1).multiply(ls[i] == null ? res : ls[i]);
        }
        v = v.add(new BigDecimal(-1).multiply(sum(ls)));
        res = v.setScale(2, RoundingMode.DOWN);
        return res;
    }

    public static Long sum(Long... ls) {
        Long sum = 0l;
        for (Long l : ls) {
            if (l == null) {
                continue;
            }
            sum += l;
        }
        return sum;
    }

    /**
     * Nulls are skipped and the total is truncated toward zero, so sum(1.239, null) gives 1.23.
     */
    public static BigDecimal sum(BigDecimal... ls) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal l : ls) {
            if (l == null) {
                continue;
            }
            sum = sum.add(l);
        }
        return sum.setScale(2, RoundingMode.DOWN);
    }

    public static Integer sum(Integer... ls) {
        Integer sum = 0;
        for (Integer l : ls) {
            if (l == null) {
                continue;
            }
            sum += l;
        }
        return sum;
    }
    
    /**
     * 组合选出所有select个元素的情况
     *@param strs 字符串集合
     * @param select 抽取的个数
     * @return 所有组合的结果
     */
    public static String[][] getPermutation(String[] strs, int select) {
    	
    	int row = 0;
    	int col = 0;

    	// Each row of coords holds ascending indices, so for {a,b,c} and select 2 the result is
    	// {a,b},{a,c},{b,c}.
    	int[][] coords = getPermutationIdx(strs.length, select);
    	
    	String[][] result = new String[coords.length][select];
    	
    	for (row = 0; row < coords.length; ++row) {
    		for (col = 0; col < coords[row].length; ++col) {
    			result[row][col] = strs[coords[row][col]];
    		}
    	}
    	
    	return result;
    }
    
    /**
     * 组合选出所有select个元素的情况
     * @param chars 字符串集合
     * @param select 抽取的个数
     * @return 所有组合的结果
     */
    public static char[][] getPermutation(char[] chars, int select) {
    	
    	int row = 0;
    	int col = 0;

    	int[][] coords = getPermutationIdx(chars.length, select);
    	
    	char[][] result = new char[coords.length][select];
    	
    	for (row = 0; row < coords.length; ++row) {
    		for (col = 0; col < coords[row].length; ++col) {
    			result[row][col] = chars[coords[row][col]];
    		}
    	}
    	
    	return result;
    }
    
    /**
     * 从总数中选出抽取个数的所有组合情况
     * @param total 总数
     * @param select 抽取的个数
     * @return 组合情况
     */
    public static int[][] getPermutationIdx(int total, int select) {
    	//取m个元素(整数从0~n-1) 和组合从小到大输出
    	int len = combine(total, select);
    	
    	// The row count comes from combine, so the generation below stops right after the last
    	// combination; a count of zero, as when select > total, returns an empty table.
    	int[][] result = new int[len][select];  //len为组合数
    	if (len == 0)
    		return result;
    	
    	//初试化第一个组合
    	int i;
    	for(i=0; i<select; ++i)
    		result[0][i] = i;
    	
    	int j;
    	// Each row advances the previous one in lexicographic order: the rightmost index that can
    	// grow without reaching total or its right neighbour is incremented, and every index after
    	// it is reset to consecutive values.
    	for(i=1; i<len; ++i)
    	{
    		System.arraycopy(result[i-1], 0, result[i], 0, select);
    		
    		for (j=select-1; j>=0; --j)
    		{
    			// For total 4 and select 2 the rows run [0,1],[0,2],[0,3]; at [0,3] the last index
    			// is at its limit, so index 0 rises and the next row is [1,2], then [1,3] and
    			// [2,3].
    			if ((result[i][j]+1 < total) && (j == select-1 || result[i][j] < result[i][j+1]-1))
    			{
    				++result[i][j];

    				int k;
    				for(k=j+1; k<select; ++k)
    					result[i][k] = result[i][j] + (k-j);
    				break;
    			}
    		}
    	}
    	
    	return result;
    }
    
    /**
     * 笛卡尔积
     * @param ori 各位的取值集合
     * @return 所有可能的情况
     */
    public static String[][] getEvery(String[][] ori) {
    	// 将 n 位数组转化成 n 进制数组，这样就能准确的遍历组合
    	int[] flags = new int[ori.length];
    	int[] iterator = new int[ori.length];
    
    	int resultSize = 1;	//统计最终结果集的大小
    	
    	int i = 0;
    	for (i = 0; i < ori.length; ++i) {
    		flags[i] = ori[i].length;
    		resultSize *= ori[i].length;
    	}

    	String[][] result = new String[resultSize][ori.length];
    	// An empty choice list at any position makes the product empty; an empty ori gives one row
    	// of length zero.
    	if (resultSize == 0)
    		return result;
    	
    	i = 0;
    	int k = 0;
    	
    	// iterator works as a mixed-radix counter whose first digit changes fastest: with ori
    	// {{a,b},{x,y,z}} the rows come out [a,x],[b,x],[a,y],[b,y],[a,z],[b,z].
    	do {
			//合成一个新的数组
    		for (int j = 0; j < ori.length; ++j) {
    			result[i][j] = ori[j][iterator[j]];
    		}

    		++i;
    		
    		//按照flags 向量，自增iterator
    		for (k = 0; k < ori.length; ++k) {
    			++iterator[k];
    			
    			if (iterator[k] < flags[k])
    				break;
    			iterator[k] = 0;
    		}
    		
    	} while(i<resultSize);
    	
    	return result;
    }
    
    
    /**
     * 选择顺子的各个情况
     * @param strs 字符串集合
     * @param select 抽取顺子的长度
     * @return 顺子的组合情况
     */
    public static String[][] getStraightGroup(String[] strs, int select)
    {
    	List<String[]> result = new ArrayList<String[]>();
    	
    	int i = 0;
    	// Slides a window of length select one step at a time: {3,4,5,6} with select 3 gives
    	// {3,4,5} and {4,5,6}, and a select longer than strs gives an empty array.
    	for (i = 0; i <= strs.length - select; ++i) {
    		String[] s = new String[select];
    		for (int j = 0; j < select; ++j) {
    			s[j] = strs[i + j];
    		}
    		
    		result.add(s);
    	}
    	
    	return result.toArray(new String[0][]);
    }
    
    /**
     * 选择顺子的各个情况
     * @param total 顺子集合的长度
     * @param select 抽取顺子的长度
     * @return 顺子的组合情况
     */
    public static int[][] getStraightGroupIdx(int total, int select)
    {
    	// Unlike getStraightGroup, a select longer than total returns null, not an empty array.
    	if(select > total)
    		return null;
    	
    	int[][] result = new int[total - select + 1][select]; //组合数
    	int i, j, k;
    	// For total 5 and select 3 the rows are [0,1,2],[1,2,3],[2,3,4].
    	for(i=0; i<total - select+1; ++i)
    	{
    		for (k = 0, j = 0; j < select; ++j)
    			result[i][k++] = i + j;
    	}
    	
    	return result;
    }
}
