/*
 * Tests a scan-type code against a bit set supplied at construction. Types 2, 3, 4 and 5 map to
 * bits 8, 2, 1 and 4, and every other type gives false. For example, flags 10 (8+2) match types 2
 * and 3 only.
 */
package com.jaldano.risk.flags;

/**
 *
 * 应用匹配器, 用于确定在该扫描中是否支持该应用扫描
 */
public class ScanFlagMatcher {

    /**
     * Single-bit masks 1, 2, 4 and 8, each the previous shifted left once.
     */
    private final static int FLAG_ONE = 1;
    private final static int FLAG_TWO = FLAG_ONE << 1;
    private final static int FLAG_FOUR = FLAG_TWO << 1;
    private final static int FLAG_EIGHT = FLAG_FOUR << 1;
    private final int flags;

    public ScanFlagMatcher(int flags) {
        this.flags = flags;
    }

    /**
     * 是否支持某种类型的应用
     *
     * @param type 应用类型
     * @return 是否支持
     */
    public boolean matches(final int type) {
        boolean res = false;
        switch (type) {
            case 2:
                res = (this.flags & FLAG_EIGHT) != 0;
                break;
            case 3:
                res = (this.flags & FLAG_TWO) != 0;
                break;
            case 4:
                res = (this.flags & FLAG_ONE) != 0;
                break;
            case 5:
                res = (this.flags & FLAG_FOUR) != 0;
                break;
        }
        return res;
    }
}
