/*
 * Feedback screen callbacks, all inherited from INetWorkViewEcho, none added.
 */
package com.sylarix.cs.ui.me;

import com.sylarix.cs.common.netIntf.INetWorkViewEcho;

public interface IFeedbackView extends INetWorkViewEcho {
}
