package com.sylarix.cs.lis.pubfun;

/**
 * 日期工具（ExeSQL 只创建它，不调用任何方法）
 */
public class FDate {
}
