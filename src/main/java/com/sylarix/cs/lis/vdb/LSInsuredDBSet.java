package com.sylarix.cs.lis.vdb;

import com.sylarix.cs.lis.vschema.LSInsuredSet;

/**
 * 数据库查询返回的 LSInsured 集合
 */
public class LSInsuredDBSet extends LSInsuredSet {
}
