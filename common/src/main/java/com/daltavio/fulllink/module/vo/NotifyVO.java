/*
 * View type that adds no fields or behaviour to NotifyPO.
 */
package com.daltavio.fulllink.module.vo;

import com.daltavio.fulllink.module.po.NotifyPO;

public class NotifyVO extends NotifyPO {

    public NotifyVO() {

    }


}
