package com.sylarix.cs.lis.vdb;

import com.sylarix.cs.lis.vschema.LSContExpSet;

/**
 * 数据库查询返回的 LSContExp 集合
 */
public class LSContExpDBSet extends LSContExpSet {
}
