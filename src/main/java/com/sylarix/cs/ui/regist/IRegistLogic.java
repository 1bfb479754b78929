/*
 * Callbacks a registration view implements to receive manager and bank choices as parallel name
 * and code lists, on top of network echo handling.
 */
package com.sylarix.cs.ui.regist;

import com.sylarix.cs.common.netIntf.INetWorkViewEcho;

import java.util.ArrayList;

/**
 * 注册业务接口
 */
public interface IRegistLogic extends INetWorkViewEcho {

    void getManagerList(ArrayList<String> managerNameList, ArrayList<String> managerCodeList);

    void getBankList(ArrayList<String> bankNameList, ArrayList<String> bankCodeList, ArrayList<String> bankNameUList);
}
