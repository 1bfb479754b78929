/*
 * Callback contract that extends the network echo interface and delivers bank branch and customer
 * manager data to the implementer as separate string lists.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import com.sylarix.cs.common.netIntf.INetWorkViewEcho;

import java.util.ArrayList;

/*
 *
 * MainLogic的接口类
 * 
*/
public interface IMainLogic extends INetWorkViewEcho{

	public void getBankList(ArrayList<String> currentBranchNames_list, ArrayList<String> currentBranchNumbers_list, ArrayList<String> currentBranchTypes_list);

	//显示客户经理工号
	public void getManagerList(ArrayList<String> handleagentNamelist, ArrayList<String> handleagentNumberlist);

}
